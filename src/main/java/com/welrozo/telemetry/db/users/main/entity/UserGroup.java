/*
 * JPA entity for the m_user_group table: each row pairs a users value with a group value, both
 * stored as Long, along with who created or updated the row and when. Before the first insert,
 * setValues fills any missing uuid, group or users, so a row saved with only audit data still gets
 * a random UUID and 1 for both links. Lombok generates the getters and the setters are written
 * out, so every field can be changed after loading. Jackson writes and reads both timestamps as
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.welrozo.telemetry.db.users.main.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;

@Entity
@Table(name = "m_user_group")
public class UserGroup {
	@Id
	@Getter
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby", columnDefinition = "TEXT")
	@Getter
	private String createdBy;

	/**
	 * setValues does not fill this field, so its value comes from the caller or from the column
	 * definition.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@Getter
	private LocalDateTime createdOn;

	@Column(name = "updatedon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Getter
	private LocalDateTime updatedOn;

	@Column(name = "updatedby",nullable = true, columnDefinition = "bigint default 0")
	@Getter
	private Long updatedBy;
	
	@Column(name = "users",nullable = true,columnDefinition = "bigint default 0")
	@Getter
	private Long users;

	/**
	 * The Java field is named group but the column is groups; Spring Data derives queries from the
	 * field name, so UserGroupRepository.findByGroup reads this column.
	 */
	@Column(name = "groups",nullable = true,columnDefinition = "bigint default 0")
	@Getter
	private Long group;

	@Getter
	private String uuid;

	/**
	 * Runs only before the first persist, not on updates; a null set later through setGroup or
	 * setUsers is stored as null.
	 */
	@PrePersist
	public void setValues() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		if (group == null) {
			group = 1L;
		}
		if (users == null) {
			users = 1L;
		}
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public void setCreatedOn(LocalDateTime createdOn) {
		this.createdOn = createdOn;
	}

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public void setUpdatedOn(LocalDateTime updatedOn) {
		this.updatedOn = updatedOn;
	}

	public void setUpdatedBy(Long updatedBy) {
		this.updatedBy = updatedBy;
	}

	public void setUsers(Long users) {
		this.users = users;
	}

	public void setGroup(Long group) {
		this.group = group;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
