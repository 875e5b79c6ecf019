/*
 * Exposes every column of the location table as a queryable entity through an embedded select,
 * matching most fields to columns by their own names.
 */
package com.welrozo.telemetry.db.telephony.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * Lombok adds the no-argument constructor that JPA needs to build instances, plus a constructor
 * that takes every field in declaration order.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor

@Subselect("select * from location")
@Entity
public class LocationInSwitch {
	@Id
	private Integer id;	
	private String username;
	private LocalDateTime expires;
	
	@Column(name = "last_modified")
	private LocalDateTime lastModified;
	
	@Column(name = "user_agent")
	private String userAgent;	
	private Integer partition;
	private String contact;
	

}
