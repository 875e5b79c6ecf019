/*
 * Carries an SNMP rule between clients and SnmpRulesService. It holds the trap matching fields,
 * success and failure variables and values, severity, slot, SNMP version, and the creator and
 * creation time. The service copies every field one by one to and from the SnmpRules entity.
 */
package com.welrozo.telemetry.service.main.snmpRules.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SnmpRulesModel {
    private String id;
    private String rulePriority;
    private String serviceCode;
    private String trapId;
    private String trapIdType;
    private String successVariable;
    private String successValue;
    private String successServiceCodeVariable;
    private String failureServiceCodeVariable;
    private String successServiceCodeValue;
    private String failureServiceCodeValue;
    private Integer severity;
    private Integer slot;
    private String alias;
    private String statusDetailSuccess;
    private String statusDetailFailure;
    private Long snmpVersion;
    private String createdBy;
    /**
     * Seconds since the epoch, set by the service from Instant.now() rather than taken from
     * clients.
     */
    private Long createdOn;
}
