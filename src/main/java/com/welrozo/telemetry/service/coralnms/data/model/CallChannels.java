/*
 * Holds one channel row from the call server's realtime channels list; ActiveExtService filters
 * these by direction, state and gateways, treating the three epoch fields as milliseconds.
 */
package com.welrozo.telemetry.service.coralnms.data.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CallChannels {
    private String direction;
    private String state;
    private String localUser;
    private String remoteUser;
    private String localName;
    private String remoteName;
    private Long epoch;
    private Long ringEpoch;
    private Long answerEpoch;
    private String inboundGateway;
    private String outboundGateway;
}
