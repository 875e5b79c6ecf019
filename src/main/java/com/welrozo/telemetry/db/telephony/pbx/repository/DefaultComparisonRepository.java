/*
 * Reads DefaultComparison records from the view package by String id, using only the operations
 * CrudRepository inherits.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.DefaultComparison;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DefaultComparisonRepository extends CrudRepository<DefaultComparison, String> {

}
