/*
 * Mutable bean for one monitored service on an asset: its address, category, up/down status with
 * detail, severity and alert settings. Lombok generates the getters, setters, toString and the
 * no-argument and all-arguments constructors; the hand-written copy constructor below lets callers
 * change a duplicate without touching the source.
 */
package com.welrozo.telemetry.model.discovery;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ServiceStatus {

    private Long assetId;

    private String name;

    private String ipAddress;

    private String category;

    private String service;

    private Boolean status;

    private String statusDetail;

    private Integer severity;

    private String alias;

    private Integer slot;


    private String alertDescription;

    private Boolean disableNotification;

    /**
     * Declared last, so it is the last parameter of the generated all-arguments constructor, after
     * disableNotification.
     */
    private String serviceNumber;

    /**
     * Copies all thirteen fields; each is a String or wrapper type that cannot be changed in
     * place, so the copy shares no mutable state. A new field must also be added here, or copies
     * will leave it null. A null argument throws NullPointerException.
     */
    public ServiceStatus(final ServiceStatus serviceStatus) {
        this.assetId = serviceStatus.assetId;
        this.name = serviceStatus.name;
        this.ipAddress = serviceStatus.ipAddress;
        this.category = serviceStatus.category;
        this.service = serviceStatus.service;
        this.serviceNumber = serviceStatus.serviceNumber;
        this.status = serviceStatus.status;
        this.statusDetail = serviceStatus.statusDetail;
        this.severity = serviceStatus.severity;
        this.alias = serviceStatus.alias;
        this.slot = serviceStatus.slot;
        this.alertDescription = serviceStatus.alertDescription;
        this.disableNotification = serviceStatus.disableNotification;
    }
}
