/*
 * JPA entity for the m_route table, holding a named route whose path is a JTS LineString stored in
 * a Geometry column, plus who created or updated it and when. The table assigns the integer id on
 * insert, while setValues supplies a random uuid just before the first persist when none was
 * given, so callers may set their own uuid or leave it blank.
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

import org.locationtech.jts.geom.LineString;
import org.springframework.util.StringUtils;

@Entity(name = "Route")
@Table(name = "m_route")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Route {

    /**
     * Null until the row is inserted, because the database's identity column produces the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private String type;

    /**
     * Stores the whole route as one line geometry rather than as separate point rows.
     */
    @Column(columnDefinition = "Geometry")
    private LineString coordinate;

    private String project;

    @Column(name = "created_on")
    private Long createdOn;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "updated_on")
    private Long updatedOn;

    @Column(name = "updated_by")
    private String updatedBy;

    @Column
    private String uuid;

    /**
     * Runs only before the first persist, not on later updates; a blank or whitespace-only uuid
     * such as "  " is replaced, while any text value is kept.
     */
    @PrePersist
    private void setValues(){
        if(!StringUtils.hasText(this.uuid)){
            this.uuid = UUID.randomUUID().toString();
        }
    }

}
