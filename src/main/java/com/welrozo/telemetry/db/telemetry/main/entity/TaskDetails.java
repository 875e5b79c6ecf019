/*
 * JPA entity for task_details rows, each recording a taskStats value with who updated it and when,
 * a delay flag, a changed completion time and remarks. The database assigns the id on insert.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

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
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(name="task_details")
public class TaskDetails {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	/**
	 * Stored as a plain integer with no JPA relationship mapped, so nothing here cascades from a
	 * Task or is checked against one.
	 */
	@Column(name="taskid")
	private Integer taskId;
	
	@Column(name="taskstats")
	private String taskStats;
	
	@Column(name="statusupdatedby")
	private String statusUpdatedBy;
	
	@Column(name="statusupdatedon")
	private Long statusUpdatedOn;
	
	@Column(name="isdelay")
	private Boolean isDelay;
	
	@Column(name="changedcompletionon")
	private Long changedCompletionOn;
	
	@Column(name="remarks")
	private String remarks;

}
