/*
 * Holds the fields of one outage record, from node and switch identity to service name and the
 * reported and closed times as epoch values.
 */
package com.welrozo.telemetry.service.coralnms.outage.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OutageModel {
	private Integer nodeId;
	private String ipAddress;
	private String nodeName;
	private String category;
	private String oid;
	private boolean status;
	private String switchIP;
	private Integer switchPort;
	private Integer stackId;
	private String location;

	private String serviceName;

	private Long outageReportedEpoch;
	private Long outageClosedEpoch;
}
