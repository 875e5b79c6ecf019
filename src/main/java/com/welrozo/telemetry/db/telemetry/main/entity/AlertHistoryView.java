/*
 * Read-only entity built from a SQL subselect over the alert history table, left-joined to the
 * category and asset tables so each row carries display names. It is marked immutable, so
 * Hibernate issues no updates for it, and writes go through the AlertHistory entity instead.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * Alerts whose alias starts with PS or CPU get an empty service code. Severity 0, 1 and 2 become
 * Ok, Warning and Error, and any other value, null included, becomes Critical. A status of 'true'
 * reads as Closed and anything else as Open. The left joins keep alerts that have no matching
 * category or asset, leaving those names null.
 */
@Entity
@Immutable
@Subselect(
        value = """
            select a.id,a.alertgeneratedon,alertclosedon,
                case when a.alias like 'PS%' or a.alias like 'CPU%' then '' else a.servicecode end as servicecode,
            a.assetid,c.node_name as assetname,a.categorycode,b.description as Category, a.ipaddress,a.name,
                case when a.severity=0 then 'Ok' when a.severity=1 then 'Warning' when a.severity=2 then 'Error' else 'Critical' end as severityname,
                case when a.status='true' then 'Closed' else 'Open' end as status,a.severity from alerthistory a left join coralnms.m_category b on a.categorycode=b.code
                left join coralnms.scada_assets c on a.assetid=c.id""")
@Getter
@Setter
public class AlertHistoryView {
    @Id
    private Long id;
    @Column(name = "alertgeneratedon")
    private Long alertGeneratedOn;
    @Column(name = "alertclosedon")
    private Long alertClosedOn;
    @Column(name = "servicecode")
    private String serviceCode;
    @Column(name = "assetid")
    private Long assetId;
    @Column(name = "assetname")
    private String assetName;
    @Column(name = "categorycode")
    private String categoryCode;
    /**
     * Filled from the joined category description, which the query aliases as Category.
     */
    private String category;
    @Column(name = "ipaddress")
    private String ipAddress;
    private String name;
    private Integer severity;
    /**
     * Holds the text Open or Closed produced by the query, not the boolean stored on the alert.
     */
    private String status;
    @Column(name = "severityname")
    private String severityName;
}
