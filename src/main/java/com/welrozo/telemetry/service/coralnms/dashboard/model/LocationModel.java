package com.welrozo.telemetry.service.coralnms.dashboard.model;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * One location in the dashboard location list. Unlike the location request model, parentLocation
 * holds the parent's name, and an empty string when there is no parent.
 */
@Getter
@Setter
@AllArgsConstructor
public class LocationModel {

	private Integer id;
	private String name;
	private UUID uuid;
	private String parentLocation;
	private String code;
	private String backgroundImageURL;
	private String xcoordinate;
	private String ycoordinate;
	private String configuration;

}
