/*
 * Holds one service's reported status as plain strings: name, unit, active, loaded and enabled
 * states, and log level.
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
public class ServiceStatusResponseModel {
	
	private String service;
	private String unit;
	private String active;
	private String loaded;
	private String enabled;
	private String logLevel;
	
}
