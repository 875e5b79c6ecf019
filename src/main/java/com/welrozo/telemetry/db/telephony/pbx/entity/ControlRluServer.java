package com.welrozo.telemetry.db.telephony.pbx.entity;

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
 * A control server of an RLU, found by its RLU code.
 */
@Entity
@Table(schema = "pbx", name = "controlrluserver")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ControlRluServer {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "rlucode")
    private String rluCode;
}
