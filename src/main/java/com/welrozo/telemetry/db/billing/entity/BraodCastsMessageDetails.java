/*
 * Maps each row of t_braodcastsmessagedetails to one broadcast message record carrying sender,
 * receiver, message text, type and creator. Lombok generates the accessors and both constructors,
 * so instances can be built empty for JPA or fully populated in field order.
 */
package com.welrozo.telemetry.db.billing.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "t_braodcastsmessagedetails")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor

public class BraodCastsMessageDetails {
	/**
	 * Left null on new instances; the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY) 
	private Integer id;
	@Column(name = "createdby")
	private Long createdBy;
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "description")
	private String description;
	@Column(name = "sourceuser")
	private String sourceUser;
	@Column(name = "destinationuser")
	private String destinationUser;
	@Column(name = "message" ,columnDefinition = "TEXT")
	private String message;
	@Column(name = "broadcasttype")
	private String broadcastType;
	@Column(name = "uuid")
	private String uuid;

}
