package com.welrozo.telemetry.db.coralapps.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Row of callcenter.t_uploadleaddata, one uploaded dialer lead. The CDR's t_uploadleaddata_id and
 * the "lead_id:<id>" caller ID name of dialer calls point at id.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "t_uploadleaddata", schema = "callcenter")
public class UploadLeadData {

    /**
     * The database assigns this id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Identifies the lead in the lead performance figures.
     */
    @Column(name = "uuid")
    private String uuid;
}
