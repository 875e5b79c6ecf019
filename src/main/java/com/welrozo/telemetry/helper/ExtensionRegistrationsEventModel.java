package com.welrozo.telemetry.helper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * This Model class is used for Converting Data
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtensionRegistrationsEventModel {
	
	private String extension;
	private String ipAddress;
	/**
	 * Absent JSON fields keep zero, and unknown JSON fields are ignored.
	 */
	private Integer port =0;
	private Integer expireTime =0;

}
