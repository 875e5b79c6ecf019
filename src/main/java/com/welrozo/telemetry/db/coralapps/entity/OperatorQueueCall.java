/*
 * Read-only entity over a query that counts waiting members per queue suffix. A waiting member is
 * one not Answered or Abandoned, with no serving agent, in a queue named ACD_. For example, three
 * such rows in ACD_SALES give queue SALES with callOnQueue 3.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Immutable
@Table(name = "operator_queue_call")
@Subselect("select\n"
		+ "split_part(queue, '_', 2) as queue,\n"
		+ "count( * ) as on_queue\n"
		+ "from members\n"
		+ "where\n"
		+ "state not in ('Answered','Abandoned') and (serving_agent is null or serving_agent='')\n"
		+ "and queue like 'ACD_%'\n"
		+ "group by split_part(queue, '_', 2)")
public class OperatorQueueCall {
	/**
	 * Grouping makes each queue value unique, so it can act as the id; rows with a null state fail
	 * the NOT IN test and are not counted.
	 */
	@Id
	private String queue;
	@Column(name = "on_queue")
	private Integer callOnQueue;
}
