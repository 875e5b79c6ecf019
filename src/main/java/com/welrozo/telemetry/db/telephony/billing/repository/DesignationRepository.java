/*
 * Spring Data CRUD repository for Designation entities keyed by Integer ids; it declares no
 * queries of its own.
 */
package com.welrozo.telemetry.db.telephony.billing.repository;

import com.welrozo.telemetry.db.telephony.billing.entity.Designation;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DesignationRepository extends CrudRepository<Designation, Integer> {

}
