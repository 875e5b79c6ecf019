/*
 * Mutable record of one active call channel, with Lombok getters, setters and toString; the epochs
 * are boxed Longs, so an absent time stays null.
 */
package com.welrozo.telemetry.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NewActiveCallsChannel {

    private String direction;
    private String state;
    private String entity;
    private String localUser;
    private String remoteUser;
    private String localName;
    private String remoteName;
    private Long epoch;
    private Long ringEpoch;
    private Long answerEpoch;
    private String inboundGateway;
    private String outboundGateway;

    /**
     * Jackson reads and writes this field under the snake_case key instead of its Java name.
     */
    @JsonProperty("internal_ip_address")
    private String internalIpAddress;

    /**
     * Same explicit snake_case JSON key mapping as the internal address.
     */
    @JsonProperty("trunk_ip_address")
    private String trunkIpAddress;

    private String coralInboundGateway;
    private String coralInboundGatewayName;
    private String coralGatewayName;

}
