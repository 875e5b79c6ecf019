/*
 * Embeddable two-part key of caller ID number plus record epoch, mapped to the caller_id_number
 * and record_epoch columns, with Lombok accessors.
 */
package com.welrozo.telemetry.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Embeddable
public class LastAbandonedCdrCompositeKey implements Serializable {
    
    @Column(name = "caller_id_number")
    private String callerIdNumber;

    @Column(name = "record_epoch")
    private Long recordEpoch;
}
