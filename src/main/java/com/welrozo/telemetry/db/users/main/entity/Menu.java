/*
 * Maps one row of m_menu to a read-only menu entry: @Immutable makes Hibernate skip writing
 * changes back on flush. Each menu eagerly pulls in its MenuSubGroup, which eagerly pulls in its
 * MenuGroup, so loading one menu fetches the whole three-level chain.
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
@Getter
@Setter
@Immutable
@Table(name = "m_menu")
public class Menu {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	
	private int id;
	
	@Column(name="smenuseq")
	private int sMenuSeq;
	@Column(name="menuname")
	private String menuName;
	
	/**
	 * Declared unique, so schema generation adds a unique constraint on menuid.
	 */
	@Column(unique = true,name="menuid")
	private String menuId;
	
	private String description;
	private String icon;
	
	@Column(name="isactive")
	private boolean isActive;
	
	@Column(name="urlpath")
	private String urlPath;
	
	/**
	 * A plain text column, not a link; the linked group is reached through menuSubGroup instead.
	 */
	@Column(name="menugroup")
	private String menuGroup;
	
	@Column(name="createdby")
	private String createdBy;
	
	@Column(name="createdon")
	private LocalDateTime createdOn;
	
	@Column(name="updatedby")
	private String updatedBy;
	
	@Column(name="updatedon")
	private LocalDateTime updatedOn;
	
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="menusubgroup")
	private MenuSubGroup menuSubGroup;

}
