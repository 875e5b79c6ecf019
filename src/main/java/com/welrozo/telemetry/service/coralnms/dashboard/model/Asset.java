package com.welrozo.telemetry.service.coralnms.dashboard.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * One SCADA asset in the dashboard asset list. severityUpdatedOn is copied from the asset as is.
 */
@Getter
@Setter
@AllArgsConstructor
public class Asset {

	private Long id;
	private String nodeName;
	private String ipAddress;
	private String category;
	private String location;
	private Integer severity;
	private Long severityUpdatedOn;

}
