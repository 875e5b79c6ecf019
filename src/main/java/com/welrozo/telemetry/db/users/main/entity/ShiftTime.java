/*
 * Maps a named shift in shift_time, with its start and end held as numbers in from_time and
 * to_time.
 */
package com.welrozo.telemetry.db.users.main.entity;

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
@Table(name = "shift_time")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ShiftTime {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
    private String name;
   @Column(name = "from_time")
	private Long fromDateTime;
    @Column(name = "to_time")
	private Long toDateTime;
	/**
	 * Nothing here fills it in, unlike Role, so it stays null unless a caller sets it.
	 */
	private String uuid;
	
	
	
}
