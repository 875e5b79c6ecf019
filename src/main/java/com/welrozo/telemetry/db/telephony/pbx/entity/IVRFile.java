/*
 * JPA entity for pbx.ivr_file rows, with accessors, builder and constructors from Lombok.
 */
package com.welrozo.telemetry.db.telephony.pbx.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema="pbx", name="ivr_file")
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IVRFile {
	
	/**
	 * The file name is the primary key and is not generated, so callers set it before saving, and
	 * entities with the same name map to one row.
	 */
	@Id
	@Column(name="filename")
	private String fileName;
	
	@Column(name="description")
	private String description;
	
	@Column(name="filegroup")
	private String fileGroup;

}
