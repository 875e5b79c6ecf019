/*
 * Holds two strings, imsiZone and imsiDepartment, behind Lombok accessors.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImsiZoneDeptartmentModel {
	private String imsiZone;
	private String imsiDepartment;
}
