/*
 * Jackson binding target for category data read from JSON, with display, image and export fields
 * plus email and SMS notification settings and an SVG icon, but no id field.
 */
package com.welrozo.telemetry.service.coralnms.category.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so input containing an
 * id or other extra fields still binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryJsonInsertModel {
	@Getter
	@Setter
	private String code; 
	
	@Getter
	@Setter
	private String description; 
		
	@Getter
	@Setter
	private String managementURL; 
	
	@Getter
	@Setter
	private Boolean hasManagementInterface; 
	
	@Getter
	@Setter
	private Boolean hasSelfDashboard; 
	
	@Getter
	@Setter
	private String imageName; 
	
	@Getter
	@Setter
	private Integer height; 
	
	@Getter
	@Setter
	private Integer width; 
	
	@Getter
	@Setter
	private Boolean export;
	
	@Getter
	@Setter
	private Boolean sendEmail;
	
	@Getter
	@Setter
	private Boolean sendSms;
	
	@Getter
	@Setter
	private String emailId;
	
	@Getter
	@Setter
	private String mobileNo;
	
	@Getter
	@Setter
	private String svgIcon;
}
