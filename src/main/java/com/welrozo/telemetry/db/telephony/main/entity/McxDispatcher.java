/*
 * Maps the mcx_dispatcher table, keyed by an extensionNumber that the caller supplies, with one
 * userType string; Lombok generates the accessors and both constructors.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "mcx_dispatcher")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class McxDispatcher {

	@Id
	@Column(name = "extension_number")
	private String extensionNumber;
	
	@Column(name = "user_type")
	private String userType;
}
