/*
 * Holds a subscriber's details; only the identifier is a string, while the number, addresses,
 * ports and status are all stored as ints.
 */
package com.welrozo.telemetry.model;

import lombok.Getter;
import lombok.Setter;

/**
 * SubscriberModel class to store the subscriber details
 */

@Getter
@Setter
public class SubscriberModel  {

    private String subscriberId;

    private int subscriberNumber;

    private int subscriberIp;

    private int subscriberPort;

    private int subscriberStatus;

    private int ipAddress;

    private int switchIpAddress;

    private int switchPort;

}
