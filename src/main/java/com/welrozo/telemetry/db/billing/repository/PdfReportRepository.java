/*
 * Exposes generic CRUD persistence for PdfReport entities keyed by a String id, without any custom
 * queries.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.PdfReport;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PdfReportRepository extends CrudRepository<PdfReport, String> {

}
