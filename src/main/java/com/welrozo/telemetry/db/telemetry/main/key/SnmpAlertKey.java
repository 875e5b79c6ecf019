/*
 * Embeddable key joining an asset UUID with a service code.
 */
package com.welrozo.telemetry.db.telemetry.main.key;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Embeddable
public class SnmpAlertKey implements Serializable {
    
    @Column(name = "asset_uuid")	
    private UUID assetUuid;

    /**
     * length = 16 caps the servicecode column when the schema is generated from this mapping.
     */
    @Column(name = "servicecode", length = 16)
    private String serviceCode;
}
