/*
 * Mutable bean, with Lombok getters and setters, for one tag on a map. It holds coordinates as
 * strings, a free-form data payload, emergency and device details, and device registration
 * readings.
 */
package com.welrozo.telemetry.model.geospatial;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TagModel {

	private String id;

	private Integer userCoordinateId;

	private String tagType;

	private String name;

	private String geoX;

	private String geoY;

	private Boolean status;

	private Object data;

	// emergency alert details

	private String emergencyStatus;

	private String extensionNumber;

	// device details

	private String userName;

	private String alias;

	private String direction;

	private String deviceType;

	private String department;

	private String zone;

	private String designation;

	/**
	 * Jackson writes and reads createdOn as text in this pattern, not as a number or array.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	private String color;

	private String departmentPriority;

	//device registration
	
	private String deviceId;
	
	private Integer batteryPercentage;
	
	private Integer rsRpSim1;
	
	private Integer rsRpSim2;

	/**
	 * Unlike createdOn, this is a plain number with no format annotation.
	 */
	private Long updatedOn;

	/**
	 * Primitive, so it defaults to false and is never null, unlike the Boolean status; Lombok
	 * names its getter isRegistered.
	 */
	private boolean registered;

}
