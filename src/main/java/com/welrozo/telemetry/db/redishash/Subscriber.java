/*
 * Redis hash record for one subscriber's number, address, port, status and switch attachment, kept
 * in the Subscriber keyspace.
 */
package com.welrozo.telemetry.db.redishash;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.redis.core.RedisHash;

@AllArgsConstructor
@Getter
@Setter
@RedisHash("Subscriber")
public class Subscriber {

    /**
     * Identifier that Spring Data Redis appends to the keyspace to form the hash key.
     */
    @Id
    private String subscriberId;

    private int subscriberNumber;

    private int subscriberIp;

    private int subscriberPort;

    private int subscriberStatus;

    private int ipAddress;

    private int switchIpAddress;

    private int switchPort;
}
