package com.welrozo.telemetry.helper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Envelope of every answer: status 0 and issue OK until a caller says otherwise.
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestResponse {

    private int status = 0;
    private Constants.NodeStatus issue = Constants.NodeStatus.OK;
    private String message;
    private String messageDetail;
    private Object data;
}
