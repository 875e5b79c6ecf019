package com.welrozo.telemetry.service.redishash.siptrunk.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Class <code>SipTrunkModel</code> contains the SIPTrunk POJO for Redis.
 *
 */

@Getter
@Setter
public class SipTrunkModel {

    private String sipTrunkId;

    /**
     * Status, address and port are ints; unset values read as 0.
     */
    private int sipTrunkIIp;

    private int sipTrunkStatus;

    private int ipAddress;

    private int switchIpAddress;

    private int switchPort;

}
