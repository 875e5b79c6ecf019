/*
 * Mutable bean with an extension's number, name, call status, IP address and location.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionModel {
	private String number;
	private String name;
	private String callStatus;
	private String ipAddress;
	private String location;
}
