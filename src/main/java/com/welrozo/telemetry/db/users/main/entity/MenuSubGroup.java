/*
 * Maps the middle level of the menu tree: each m_menusubgroup row belongs to one MenuGroup and is
 * referenced by Menu rows through their menusubgroup column. Like the other menu entities it is
 * @Immutable, so edits are not flushed.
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

@Getter
@Setter
@Entity
@Immutable
@Table(name = "m_menusubgroup")
public class MenuSubGroup {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	@Column(name="sgmenuseq")
	private int sGMenuSeq;
	
	private String name;
	private String icon;
	
	@Column(name="createdby")
	private String createdBy;
	
	@Column(name="createdon")
	private LocalDateTime createdOn;
	
	@Column(name="updatedby")
	private String updatedBy;
	
	@Column(name="updatedon")
	private LocalDateTime updatedOn;
	
	/**
	 * Loaded together with the sub-group, so reading a Menu also yields its group without a
	 * further lazy fetch.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="menugroup")
	private MenuGroup menuGroup;

}
