/*
 * Lombok @Data holder for an event's string details, with generated accessors, equals, hashCode
 * and toString.
 */
package com.welrozo.telemetry.helper;

import lombok.Data;

@Data
public class EventDetail {

	  private String createdBy;
	  private String zone;
	  private String type;
	  private String description;
	  private String meetingName;
	  private String accessCode;
	  private String didMapping;
	
}
