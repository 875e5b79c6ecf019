package com.welrozo.telemetry.db.billing.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Only the key is mapped; nothing in this code reads or writes other columns. No generator is
 * declared, so the caller must set id before persisting.
 */
@Entity
@Table(name = "pdf_report")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PdfReport {
	@Id
	private String id;
}
