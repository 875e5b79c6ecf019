/*
 * Carries one event notification. Lombok's @Data supplies getters, setters, equals, hashCode and
 * toString, and the no-args constructor lets JSON mappers build it.
 */
package com.welrozo.telemetry.service.main.eventNotification.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class EventNotifyModel {

    private Integer eventId;
    private String eventUUID;
    private String eventMessage;
    private Integer eventSeverity;
    private Long eventEpoch;
    private String eventSource;
    private String eventDestination;
    private Boolean readByUser;
    private Object eventData;
}
