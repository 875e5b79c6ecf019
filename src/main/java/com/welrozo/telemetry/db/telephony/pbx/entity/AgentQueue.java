/*
 * JPA entity for rows of pbx.m_agentqueue, each pairing an agent value with an agentqueue value
 * under a database-generated integer id.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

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
@Table(schema = "pbx", name = "m_agentqueue")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AgentQueue {

	/**
	 * With IDENTITY the id stays null until the row is inserted and the database assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name = "agentqueue")
	private String agentQueue;
	
	private String agent;

}
