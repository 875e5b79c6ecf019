/*
 * Holds the fields of one alternate IP entry as exchanged with clients, with Lombok generating its
 * getters and setters.
 */
package com.welrozo.telemetry.service.main.alternateIp.model;

import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlternateIpModel {

	@Id
	private String id;
	private String ipAddress;
	private String aliasIpAddress;
	private String createdBy;
	private Long createdOn;

}
