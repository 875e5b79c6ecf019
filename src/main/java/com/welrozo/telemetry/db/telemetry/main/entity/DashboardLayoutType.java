/*
 * Maps rows of m_dashboard_layout_type, which hold a name, a layout type and an image name under a
 * string key.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name= "m_dashboard_layout_type")
public class DashboardLayoutType {

    @Id
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "layout_type")
    private String layoutType;

    @Column(name = "image_name")
    private String imageName;

    /**
     * Assigns a random UUID string as the key just before the first insert, only when none was
     * set, so ids given through the all-arguments constructor or the setter are kept.
     */
    @PrePersist
    public void generateUniqueId(){
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }
}
