/*
 * Exposes generic CRUD persistence for BraodCastsMessageDetails rows keyed by an Integer id, with
 * no custom queries.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.BraodCastsMessageDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BraodCastsMessageDetailsRepository extends CrudRepository<BraodCastsMessageDetails, Integer> {
}
