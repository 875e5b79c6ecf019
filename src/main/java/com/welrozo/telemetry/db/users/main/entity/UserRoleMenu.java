/*
 * Hibernate-immutable entity for m_userrole_menu that ties a user, a role and a menu together,
 * with text and timestamp audit columns. All three links are fetched eagerly, so loading one row
 * also loads its User, Role and Menu. UserRoleMenuRepository queries these rows by each link.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "m_userrole_menu")
@Getter
@Setter
@AllArgsConstructor
public class UserRoleMenu {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "createdby")
	private String createdBy;

	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@Column(name = "updatedby")
	private String updatedBy;

	@Column(name = "updatedon")
	private LocalDateTime updatedOn;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "user_id")
	private User user;
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "role_id")
	private Role role;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "menu_id")
	private Menu menu;

	/**
	 * Written out instead of generated because JPA needs a no-argument constructor, and it fills
	 * all three links with empty objects so getters on a new instance return non-null values. The
	 * Lombok all-args constructor stores exactly what it is given, nulls included.
	 */
	public UserRoleMenu() {
		user = new User();
		role = new Role();
		menu = new Menu();
	}
}
