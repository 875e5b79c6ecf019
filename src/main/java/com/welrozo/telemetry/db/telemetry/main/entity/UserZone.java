/*
 * JPA entity for the user_zone table. It describes a zone twice: by north-east and south-west
 * corner values stored as strings, and by a JTS Polygon held in a Geometry column. Timestamps are
 * epoch Long values set from outside. A pre-persist callback fills the uuid when one is missing.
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

@Getter
@Setter
@Entity
@Table(name = "user_zone")
@AllArgsConstructor
@NoArgsConstructor
public class UserZone {

  @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;
  private String name;
  private String type;
  private String description;
  private String code;

  /**
   * The four corner fields are plain text and separate from the polygon; nothing here keeps the
   * two in step.
   */
  @Column(name = "north_east_x")
  private String northEastX;

  @Column(name = "north_east_y")
  private String northEastY;

  @Column(name = "south_west_x")
  private String southWestX;

  @Column(name = "south_west_y")
  private String southWestY;

  // Geometry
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

  @PrePersist
  private void setValues() {
    // hasText treats null, empty and whitespace-only strings as missing, so a real uuid supplied
    // by the caller is kept. The callback runs before the first insert only, not on updates.
    if (!StringUtils.hasText(uuid)) {
      uuid = UUID.randomUUID().toString();
    }
  }
}
