/*
 * Maps the top level of the menu tree, one m_menugroup row per group, which MenuSubGroup rows
 * reference through their menugroup column. @Immutable makes Hibernate skip flushing changes made
 * through the generated setters.
 */
package com.welrozo.telemetry.db.users.main.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Getter
@Setter
@Entity
@Immutable
@Table(name = "m_menugroup")
public class MenuGroup {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	private String name;
	private String icon;
	
	/**
	 * Explicit names keep the table's lowercase, unseparated columns, e.g. gMenuSeq is stored in
	 * gmenuseq.
	 */
	@Column(name="gmenuseq")
	private int gMenuSeq;
	
	@Column(name="createdby")
	private String createdBy;
	
	@Column(name="createdon")
	private LocalDateTime createdOn;
	
	@Column(name="updatedby")
	private String updatedBy;
	
	@Column(name="updatedon")
	private LocalDateTime updatedOn;

}
