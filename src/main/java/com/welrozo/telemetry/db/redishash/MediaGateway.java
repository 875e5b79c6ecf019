/*
 * Redis hash record for one media gateway's address, status, two CPU readings, temperature and
 * switch attachment, kept in the MediaGateway keyspace.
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
@RedisHash("MediaGateway")
public class MediaGateway {

    /**
     * Explicit identifier that forms the Redis key together with the keyspace.
     */
    @Id
    private String mgwId;

    private int mgwIP;

    private int mgwStatus;

    private int mgwCPU1;

    private int mgwCPU2;

    private int mgwTemp;

    private int ipAddress;

    private int switchIpAddress;

    private int switchPort;
}
