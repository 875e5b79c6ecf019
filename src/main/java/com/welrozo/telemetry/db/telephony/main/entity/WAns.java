/*
 * JPA entity for rows of public.m_wans, holding a name, local, public and remote IP addresses, and
 * a type string.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;

@Entity
@Table(schema = "public", name = "m_wans")
@DynamicInsert(true)
@Getter
@Setter
public class WAns {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "ip_local")
    private String ipLocal;

    @Column(name = "ip_public")
    private String ipPublic;

    @Column(name = "ip_remote")
    private String ipRemote;

    @Column(name = "wan_type")
    private String wanType;



}
