/*
 * Maps user_department rows, pairing a username with a department name as plain text rather than
 * as a link to User.
 */
package com.welrozo.telemetry.db.users.main.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "user_department")
public class UserDepartment {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	/**
	 * Not declared unique, so one username may have several department rows.
	 */
	private String username;
	
	private String department;

}
