/*
 * JPA entity for task rows, mapping each field to an all-lowercase column and storing dates as
 * Long values. The database assigns the integer id on insert, and a persist callback fills
 * alertUuId when it is unset, so every persisted task carries one. The all-arguments constructor
 * takes the fields in declaration order, so reordering or adding fields changes its signature.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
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
@Table(name="task")
public class Task {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name="tasksname")
	private String tasksName;
	
	@Column(name="taskdescription")
	private String taskDescription;
	
	@Column(name="tasktype")
	private String taskType;
	
	@Column(name="taskpriority")
	private String taskPriority;
	
	@Column(name="assignedto")
	private Integer assignedTo;
	
	@Column(name="expectedcompletiondate")
	private Long expectedCompletionDate;
	
	@Column(name="assignedgroup")
	private String assignedGroup;
	
	@Column(name="assigneduser")
	private String assignedUser;
	
	@Column(name="assignedon")
	private Long assignedOn;
	
	@Column(name="reviewer")
	private String reviewer;
	
	@Column(name="currentstats")
	private String currentStats;
	
	/**
	 * As a Boolean wrapper this field may be null, and Lombok exposes it as getIsTaskCompleted and
	 * setIsTaskCompleted.
	 */
	@Column(name="istaskcompleted")
	private Boolean isTaskCompleted;
	
	@Column(name="taskcompletedon")
	private Long taskCompletedOn;
	
	@Column(name="createdby")
	private String createdBy;
	
	@Column(name="createdon")
	private Long createdOn;

	@Column(name="updatedby")
	private String updatedBy;
	
	@Column(name="updatedon")
	private Long updatedOn;
	
	@Column(name="changedcompletionon")
	private Long changedCompletionOn;
	
	@Column(name="filepath")
	private String filePath;
	
	@Column(name="alert_uuid")
	private String alertUuId;
	
	@Column(name="remarks")
	private String remarks;


	/**
	 * Fills only alertUuId and leaves the id alone, because the database generates the id.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (alertUuId == null) {
			this.alertUuId = UUID.randomUUID().toString();
		}
	}
	
	
	
	
}
