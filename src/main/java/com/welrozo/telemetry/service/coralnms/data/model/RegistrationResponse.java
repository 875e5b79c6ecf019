/*
 * Wraps an array of RegistrationModel records in its data field.
 */
package com.welrozo.telemetry.service.coralnms.data.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RegistrationResponse {
    RegistrationModel[] data;
}
