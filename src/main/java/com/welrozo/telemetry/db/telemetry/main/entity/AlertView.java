/*
 * Read-only entity over the current alert table, left-joined to the category table so each row
 * gets a readable category name. It is marked immutable, so Hibernate never writes changes back
 * through it.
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
 * When no category row matches, coalesce falls back to the raw category code, so category_name is
 * non-null whenever categorycode is. The servicenumber column is renamed to service_number to
 * match the explicit field mapping.
 */
@Subselect(value = """
        SELECT a.id, a.alertclosedon, a.alertgeneratedon, a.alias, a.assetid, a.categorycode, a.ipaddress, a."name", a.servicecode, a.severity, a.status, a.statusdetail,a.alert_description,
        coalesce(mc.description, a.categorycode) as category_name, location_code, servicenumber as service_number
        FROM public.alert a
        left join coralnms.m_category mc on a.categorycode = mc.code""")
@Entity
@Immutable
@Getter
@Setter
public class AlertView {
    @Id
    private Long id;
    private Long assetId;
    private String categoryCode;
    @Column(name = "category_name")
    private String categoryName;
    private String serviceCode;
    private boolean status; // true if cleared
    private Long alertGeneratedOn;
    private Long alertClosedOn;
    private String ipAddress;
    private String name;
    private String alias;
    private Integer severity;
    private String statusDetail;
    @Column(name = "alert_description")
    private String alertDescription;
    @Column(name = "location_code")
    private String locationCode;
    @Column(name = "service_number")
    private String serviceNumber;
}
