package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NFStatusDetailsModel {
    /*
    NF	    Type String     NF name
    Status	Type String     status of the nf
    Up Time	Type String     Up time of the nf
    */

    private String nFName;
    /**
     * Lombok accessors follow the field names as written, such as getNf_status.
     */
    private String nf_status;
    private String upTime;
}
