/*
 * JPA entity for one row of pbx.ivrmanager, holding an identity-generated id, one Boolean and
 * otherwise String settings. Lombok generates accessors and no-arg and all-arguments constructors
 * but no builder, so instances are built with setters or with every field passed in declaration
 * order.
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

@Entity
@Table(schema="pbx", name="ivrmanager")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class IVRManager {

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer id;
	
	private String number;
	
	private String description;
	
	private String step;
	
	private String type;
	
	private String filename;
	
	/**
	 * The column is spelled onsucess while the field is onsuccess, so JPQL uses the field name and
	 * native SQL the column.
	 */
	@Column(name="onsucess")
	private String onsuccess;
	
	@Column(name="onfail")
	private String onFail;
	
	@Column(name="variablename")
	private String variableName;
	
	@Column(name="url")
	private String url;
	
	@Column(name="soapmethod")
	private String soapMethod;
	
	@Column(name="comptype")
	private String compType;
	
	@Column(name="compvalue")
	private String compValue;
	
	@Column(name="inputtype")
	private String inputType;
	
	/**
	 * Values such as inputMax, maxRetry, inputWaitTime and inputMin are typed as String, so any
	 * numeric use needs parsing that copes with null or non-numeric text.
	 */
	@Column(name="inputmax")
	private String inputMax;
	
	@Column(name="onone")
	private String onOne;
	
	@Column(name="ontwo")
	private String onTwo;
	
	@Column(name="onthree")
	private String onThree;
	
	@Column(name="onfour")
	private String onFour;
	
	@Column(name="onfive")
	private String onFive;
	
	@Column(name="onsix")
	private String onSix;
	
	@Column(name="onseven")
	private String onSeven;
	
	@Column(name="oneight")
	private String onEight;
	
	@Column(name="onnine")
	private String onNine;
	
	@Column(name="onstar")
	private String onStar;
	
	@Column(name="onhash")
	private String onHash;
	
	@Column(name="onzero")
	private String onZero;
	
	@Column(name="onelse")
	private String onElse;
	
	@Column(name="varnames")
	private String varNames;
	
	@Column(name="soapreturn")
	private String soapReturn;
	
	@Column(name="noinput_file")
	private String noInputFile;
	
	@Column(name="invalidinput_file")
	private String invalidInputFile;
	
	@Column(name="maxretry")
	private String maxRetry;
	
	@Column(name="maxretry_file")
	private String maxRetryFile;
	
	@Column(name="reqcustomparam")
	private String reqCustomParam;
	
	@Column(name="input_terminator")
	private String inputTerminator;
	
	@Column(name="inputwaittime")
	private String inputWaitTime;
	
	/**
	 * As a Boolean wrapper this can be null when the column is null, and auto-unboxing it would
	 * then throw.
	 */
	private Boolean validation;
	
	@Column(name="inputbreak")
	private String inputBreak;
	
	@Column(name="invalidinputseq")
	private String invalidInputSeq;
	
	@Column(name="inputmin")
	private String inputMin;
	
	@Column(name="ivr_group")
	private String ivrGroup;
}
