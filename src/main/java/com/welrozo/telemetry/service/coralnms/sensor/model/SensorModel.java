/*
 * Carries sensor data between the REST layer and SensorService, with Lombok generating a getter
 * and setter for each field.
 */
package com.welrozo.telemetry.service.coralnms.sensor.model;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SensorModel {

	private Long id;
	
	private SCADAAsset asset;
	
	private String provisioningId;
	
	private String sensorType;
	
	private String sensorCode;
	
	private Integer sensorStatus; //0 ok, 2 error
	
	private String sensorStatusName;
	
	private String sensorURL;
	
	private String params;
	
	/**
	 * For alert-derived rows this holds the alert's close time, or its generation time while the
	 * alert is still open.
	 */
	private Long updateEpoch;
	
	private Integer updateInterval;

	private Integer xCoordinate;
	
	private Integer yCoordinate;
}
