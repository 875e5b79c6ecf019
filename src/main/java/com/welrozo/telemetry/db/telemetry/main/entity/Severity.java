/*
 * JPA entity for the m_severity table, pairing a numeric level with a name and a color. Its string
 * id is set by the caller or, if still null, gets a random UUID just before the first persist.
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

@Entity
@Table(name = "m_severity")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class Severity {

    @Id
    private String id;

    @Column(name = "severity_level")
    private Integer severityLevel;

    @Column(name = "severity_name")
    private String severityName;

    private String color;

    @PrePersist
    public void generateUniqueId(){
        if(id == null){
            this.id = UUID.randomUUID().toString();
        }
    }
}
