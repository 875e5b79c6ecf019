/*
 * Lombok generates the getters and setters for one call server's string id and eleven int fields;
 * CallServerService.getById fills the id and the load, utilisation and status fields.
 */
package com.welrozo.telemetry.service.redishash.callserver.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Class <code>CallServerModel</code> contains the CallServer POJO for Redis.
 *
 */

@Getter
@Setter
public class CallServerModel {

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
