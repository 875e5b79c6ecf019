/*
 * JPA entity for table pdu_session_info, with Lombok generating a getter and setter for each
 * field.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "pdu_session_info")
@Getter
@Setter
public class PDUSessionInfo {

    /**
     * The database fills this from an identity column on insert, so it stays null until the row is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String imsi;
    private String extensionNumber;
    private String extensionName;
    private String pduType;
    private String ipAddress;
    private Long activeSince;
    private String baseStation;
}
