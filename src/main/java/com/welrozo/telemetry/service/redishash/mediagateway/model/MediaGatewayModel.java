/*
 * Plain bean holding one media gateway's string id and eight int fields, with Lombok generating
 * every getter and setter; it holds no logic of its own.
 */
package com.welrozo.telemetry.service.redishash.mediagateway.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Class <code>MediaGatewayModel</code> contains the MediaGateway POJO for Redis.
 *
 */

@Getter
@Setter
public class MediaGatewayModel {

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
