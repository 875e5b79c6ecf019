/*
 * Maps rows of the coralnms api table: a code, a description and a url, plus two settings.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "api", schema = "coralnms")
public class API {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String code;
	private String description;
	private String url;
	/**
	 * Wrapper Boolean and Integer types here let these columns hold null rather than defaulting to
	 * false or zero.
	 */
	@Column(name = "has_web_socket_update")
	private Boolean hasWebSocketUpdate;

	@Column(name = "refresh_interval")
	private Integer refreshInterval;
}
