/*
 * Maps t_ngxcardtrapstatus rows in the coralnms schema: a node and card position with a numeric
 * state and its description text.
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
@Table(name = "t_ngxcardtrapstatus", schema = "coralnms")
public class CardTrap {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "nodeid")
	private Integer nodeId;
	@Column(name = "ngxipaddress", nullable = true)
	private String nodeIPAddress;
	@Column(nullable = true)
	private Integer rack;
	@Column(nullable = true)
	private Integer rsuid;
	@Column(nullable = true)
	private Integer slot;
	@Column(name = "cardname", nullable = true)
	private String cardName;
	/**
	 * The -1 default lives only in generated DDL; a JPA insert with state left null writes null
	 * explicitly, so the default applies only to inserts that omit the column.
	 */
	@Column(nullable = true, columnDefinition = "int default -1")
	private Integer state;
	@Column(name = "statedesc", nullable = true)
	private String stateDescription;
}
