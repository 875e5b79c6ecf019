/*
 * JPA entity for the ue_packet table, storing one captured packet per row with its timestamp,
 * IMSI, trace session and RAN UE NGAP id. Lombok builds accessors, an empty constructor for JPA
 * and an all-fields constructor.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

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

@Getter
@Setter
@Entity
@Table(name = "ue_packet")
@AllArgsConstructor
@NoArgsConstructor
public class UePacket {
    /**
     * Integer key that the database fills on insert; the all-args constructor expects null here
     * for new rows.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "time_stamp")
    private Long timeStamp;

    @Column(name = "ue_imsi_no")
    private String ueImsiNo;

    @Column(name = "trace_session")
    private String traceSession;

    /**
     * TEXT column so the packet body is not held to a default varchar length.
     */
    @Column(name = "packet_store", columnDefinition = "TEXT")
    private String packetStore;

    @Column(name = "ran_ue_ngap_id")
    private Long ranUeNgapId;

}
