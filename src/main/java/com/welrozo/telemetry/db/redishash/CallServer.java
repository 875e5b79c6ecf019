/*
 * Redis hash record for one call server's load, utilisation, status and switch attachment, stored
 * in the CallServer keyspace.
 */
package com.welrozo.telemetry.db.redishash;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.springframework.data.redis.core.RedisHash;

@AllArgsConstructor
@Getter
@Setter
@RedisHash("CallServer")
public class CallServer {

    /**
     * Unannotated, but Spring Data treats a property named id as the hash key.
     */
    private String id;

    private int loadAverage1;

    private int loadAverage5;

    private int loadAverage15;


    private int serverIpAddress;

    private int ramUtilisation;

    private int vmUtilisation;

    private int diskUtilisation;

    private int status;

    private int ipAddress;

    private int switchIpAddress;

    private int switchPort;
}
