/*
 * Plain holder for a person's profile and emergency details, all as free text with no validation
 * or format rules.
 */
package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IMSIDataModel {

    private String name;

    private String bloodGroup;

    private String homeAddress;

    private String officeAddress;

    /**
     * Primary and secondary contacts are separate name and number pairs, and either half of a pair
     * may be set without the other.
     */
    private String primaryEmergencyContactName;

    private String primaryEmergencyContactNumber;

    private String secondaryEmergencyContactName;

    private String secondaryEmergencyContactNumber;

    private String medicalDetails;
}
