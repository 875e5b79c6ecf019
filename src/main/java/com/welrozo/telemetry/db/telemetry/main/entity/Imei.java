/*
 * Maps a row of the imei table, holding the imsi, tmsi and the two NGAP UE ids for one imei.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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
@Table(name = "imei")
public class Imei {
    /**
     * The key is the imei string the caller supplies, with no generated value.
     */
    @Id
    private String imei;
    private String imsi;
    private String tmsi;
    @Column(name = "ran_ue_ngap_id")
    private Long ranUeNgapId;
    @Column(name = "amf_ue_ngap_id")
    private Long amfUeNgapId;
}
