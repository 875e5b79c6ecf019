/*
 * Redis hash record for one SIP trunk's address, status and switch attachment, stored in the
 * SipTrunk keyspace and created only through the all-args constructor.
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
@RedisHash("SipTrunk")
public class SipTrunk {

    @Id
    private String sipTrunkId;

    private int sipTrunkIIp;

    private int sipTrunkStatus;

    private int ipAddress;

    private int switchIpAddress;

    private int switchPort;
}
