package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Maps the same table as WidgetTypeJsonDataInsert, with the same columns. Keep the two mappings
 * identical, because schema update builds the table from both.
 */
@Entity
@Table(name = "widget_type", schema = "coralnms")
public class WidgetType {
    /**
     * Not generated, so the caller must set the id before saving.
     */
    @Id
    @Getter
    @Setter
    private Integer id;
    @Getter
    @Setter
    private String code;
    @Getter
    @Setter
    private String description;
    /**
     * Primitive, so new instances start false and Hibernate writes that value. The column default
     * applies only to inserts made outside this entity.
     */
    @Getter
    @Setter
    @Column(columnDefinition = "boolean default true", name = "export")
    private boolean export;
}
