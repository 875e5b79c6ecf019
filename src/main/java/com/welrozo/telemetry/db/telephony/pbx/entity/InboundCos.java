/*
 * Maps each row of the pbx.inboundcos table to a JPA entity with a string cos value, one string
 * field and a set of Boolean feature flags. Lombok generates getters, setters, a no-argument
 * constructor and an all-arguments constructor.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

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

/**
 * The all-arguments constructor takes the fields in declaration order, so adding or moving a field
 * changes its signature for every caller.
 */
@Entity
@Table(schema = "pbx", name = "inboundcos")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class InboundCos {
	/**
	 * The database assigns the key on insert, so a new instance has a null id until it is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String cos;
	/**
	 * The columnDefinition default only shapes generated DDL; the Java field still starts as null,
	 * and nothing in this class fills it before insert.
	 */
	@Column(columnDefinition = "boolean default false")
	private Boolean dnd;
	@Column(columnDefinition = "boolean default false")
	private Boolean vm;
	@Column(columnDefinition = "boolean default false")
	private Boolean cfa;
	@Column(name = "cfna", columnDefinition = "boolean default false")
	private Boolean cFNA;
	@Column(columnDefinition = "boolean default false")
	private Boolean cfb;
	@Column(columnDefinition = "boolean default false")
	private Boolean pr;
	@Column(columnDefinition = "boolean default false")
	private Boolean fm;
	@Column(columnDefinition = "boolean default false")
	private Boolean caf;
	@Column(columnDefinition = "boolean default false")
	private Boolean cb;
	@Column(name = "restrictfeatureaccess", columnDefinition = "boolean default false")
	private Boolean restrictFeatureAccess;
	@Column(columnDefinition = "boolean default false")
	private Boolean acr;

	@Column(name = "snmptrapenabledon")
	private String sNMPTrapEnabledOn;

	/**
	 * From here on the DDL defaults are mixed: busy and no-answer callback, busyindication,
	 * allowgd, allowtrunkinwardcall and campon default to true, the rest to false.
	 */
	@Column(name = "callback_on_busy", columnDefinition = "boolean default true")
	private Boolean callbackOnBusy;
	@Column(name = "callback_on_noanswer", columnDefinition = "boolean default true")
	private Boolean callbackOnNoAnswer;
	@Column(name = "callback_on_notregistered", columnDefinition = "boolean default false")
	private Boolean callbackOnNotRegistered;
	@Column(name = "busyindication", columnDefinition = "boolean default true")
	private Boolean busyIndication;
	@Column(name = "overrideibedtmf", columnDefinition = "boolean default false")
	private Boolean overrideIBedTmf;
	@Column(name = "allowgd", columnDefinition = "boolean default true")
	private Boolean allowgd;
	@Column(name = "allowtrunkinwardcall", columnDefinition = "boolean default true")
	private Boolean allowTrunkInwardCall;
	@Column(name = "unma", columnDefinition = "boolean default false")
	private Boolean uNMA;
	@Column(name = "campon", columnDefinition = "boolean default true")
	private Boolean campOn;
	/**
	 * These two columns have no columnDefinition, so generated DDL gives them no default.
	 */
	@Column(name = "allowbossonly")
	private Boolean allowBossOnly;
	@Column(name = "autorepeatdial")
	private Boolean autoRepeatDial;

}
