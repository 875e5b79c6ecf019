/*
 * Maps rows of t_ngxnodedetails in the coralnms schema; each row carries a node id and address, a
 * rack, rsu and slot position, a card name, two status strings, an image id, and creation and
 * status-update times.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import java.time.LocalDateTime;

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
@Table(name = "t_ngxnodedetails", schema = "coralnms")
public class Card {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "nodeid")
	private Integer nodeId;
	/**
	 * Field and column names differ here and below, as with nodeIPAddress reading ngxipaddress;
	 * renaming a field must keep its name attribute.
	 */
	@Column(name = "ngxipaddress", nullable = true)
	private String nodeIPAddress;
	@Column(nullable = true)
	private Integer rack;
	@Column(name = "rsuid", nullable = true)
	private Integer rsuId;
	@Column(nullable = true)
	private Integer slot;
	@Column(name = "card", nullable = true)
	private String cardName;
	@Column(nullable = true)
	private String status;
	@Column(name = "imageid", nullable = true)
	private String imageId;
	@Column(name = "cardstatus", nullable = true)
	private String cardStatus;
	@Column(name = "cardstatusupdatedon", nullable = true)
	private LocalDateTime cardStatusUpdateOn;

}
