/*
 * Entity for m_area that holds a named polygon geometry together with its project, type, and
 * creation and update audit fields. The numeric id comes from a database identity column, while
 * the separate uuid string is filled in Java on the first persist.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.locationtech.jts.geom.Polygon;
import org.springframework.util.StringUtils;

@Entity
@Table(name = "m_area")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Area {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private String type;
    /**
     * Mapped through the JTS Polygon type onto a column declared as Geometry.
     */
    @Column(columnDefinition = "Geometry")
    private Polygon coordinate;
    private String project;
    @Column(name = "created_on")
    private Long createdOn;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "updated_on")
    private Long updatedOn;
    @Column(name = "updated_by")
    private String updatedBy;
    private String uuid;

    /**
     * StringUtils.hasText treats null, empty and whitespace-only values as missing, so any of
     * these gets a random UUID. A uuid the caller has already set with real text is kept.
     */
    @PrePersist
    private void setValues() {
        if(!StringUtils.hasText(uuid)){
            uuid = UUID.randomUUID().toString();
        }
    }
}
