/*
 * Describes one slot by numeric id, OID string and name, with Lombok no-arg and all-args
 * constructors.
 */
package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class IccSlotResponseModel {
    private Integer slotId;
    private String slotOid;
    private String slotName;
}
