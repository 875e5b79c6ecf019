/*
 * Mutable bean for one extension's registration details. Every field is a String or a wrapper
 * type, so an unset field is null rather than zero.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionRegistrationDetailsModel {
	private String extension;
	private String extensionType;
	private Long lastModified;
	private Long alertStatusUpdated;
	private Long registrationExpires;
	private Long connectionAlertEpoch;
	private String extensionStatus;
	private String ipAddress;
	private Integer port;
}
