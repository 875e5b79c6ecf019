package com.welrozo.telemetry.service.coralnms.geo_pin.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Event posted to the WebSocket relay's /sendEvent: topic, sub-topic, extension number and text.
 */
@Getter
@Setter
@ToString
public class ChannelMessage {

    private String topic;
    private String subTopic;
    private String number;
    private String name;
}
