/*
 * Lombok @Data holder pairing an event's epoch, type, severity and level with its EventDetail and
 * subscriber.
 */
package com.welrozo.telemetry.helper;

import lombok.Data;

@Data
public class EventNotification {
	
	private Long eventEpoch;
	  private String eventType;
	  private String eventSeverity;
	  private Integer eventLevel;
	  private EventDetail eventData;
	  private String subscriber;
	
}
