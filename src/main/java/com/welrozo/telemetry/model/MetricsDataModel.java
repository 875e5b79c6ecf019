/*
 * Plain holder pairing a message with its timestamp and type, all strings.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MetricsDataModel {
    private String message;
    private String timestamp;
    private String message_type;
}
