/*
 * Maps each row of pbx.m_manufacturer to a JPA entity with a database-generated id, a code, a
 * description and a creation timestamp.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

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
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Table(schema = "pbx", name="m_manufacturer")
public class Manufacturer {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	/**
	 * Jackson renders this to the minute, dropping seconds; nothing here sets it, so it stays null
	 * unless the caller fills it.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime createdOn;
	private String code;
	private String description;

}
