/*
 * Message envelope: forwarding flag, origin host, numeric event code, untyped payload.
 */
package com.welrozo.telemetry.service.messaging.service;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SubscribedMessage {

    private boolean forwarded;

    private String hostName;

    private Integer event;

    private Object data;
}
