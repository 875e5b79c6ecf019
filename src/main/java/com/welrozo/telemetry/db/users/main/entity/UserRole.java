/*
 * Hibernate-immutable entity for m_userrole linking one User to one Role; both are fetched eagerly
 * with every row, and Hibernate ignores changes to loaded instances.
 */
package com.welrozo.telemetry.db.users.main.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "m_userrole")
@Getter
@Setter
public class UserRole {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "createdon")
	LocalDateTime createdOn;

	/**
	 * The escaped quotes make "user" a quoted column name, so the database reads it as an
	 * identifier rather than the SQL keyword.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "\"user\"")
	private User user = new User();

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "role")
	private Role role = new Role();
}
