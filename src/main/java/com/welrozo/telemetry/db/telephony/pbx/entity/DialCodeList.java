/*
 * JPA entity mapping pbx.m_dialcodelist rows, each an id plus four string columns. Lombok supplies
 * getters, setters, the no-arg constructor JPA needs, and an all-args constructor taking id,
 * local, intercom, std and isd in that order.
 */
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

@Entity
@Table(name = "m_dialcodelist", schema = "pbx")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DialCodeList {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "local")
    private String local;

    @Column(name = "intercom")
    private String intercom;

    @Column(name = "std")
    private String std;

    @Column(name = "isd")
    private String isd;
}
