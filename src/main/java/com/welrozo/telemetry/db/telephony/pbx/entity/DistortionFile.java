/*
 * JPA entity for pbx.distortionfile rows, pairing an audio name with a path. The Lombok builder
 * goes through the all-args constructor, so any field left unset stays null, and id is filled by
 * the database on insert.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "distortionfile")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DistortionFile {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "audioname")
    private String audioName;

    private String path;

}
