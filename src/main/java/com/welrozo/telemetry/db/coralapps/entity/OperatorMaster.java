/*
 * Maps callcenter.operatormaster, tying an operator code to its extension and landing extension.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name="operatormaster",schema = "callcenter")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OperatorMaster {

	/**
	 * No generator is declared, so callers must set the id before saving.
	 */
	@Id
	@Column(name = "id")
	private Long id;
	@Column(name = "operatorcode")
	private String operatorCode;
	private String extension;
	@Column(name = "landingextension")
	private String landingExtension;
	
}
