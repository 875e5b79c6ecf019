/*
 * JPA entity for one row of pbx.denylist, with Lombok generating accessors and both constructors.
 * The database fills id on insert, so it stays null until the row is persisted.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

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

@Entity
@Table(schema = "pbx", name = "denylist")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DenyList {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private String createdBy;

    /**
     * JSON output uses a 24-hour, seconds-precision pattern, so any fractional seconds are dropped
     * when serialized.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "createdon")
    private LocalDateTime createdOn;

    private String number;

    /**
     * Held as a 32-bit Integer, so values above 2147483647 cannot be stored in this field.
     */
    @Column(name = "denytill_epoch")
    private Integer denyTillEpoch;
}
