/*
 * Gives Spring Data CRUD access to LastAbandonedCdr rows identified by a
 * LastAbandonedCdrCompositeKey, so findById and deleteById take the whole key object.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.LastAbandonedCdr;
import com.welrozo.telemetry.db.telemetry.main.key.LastAbandonedCdrCompositeKey;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LastAbandonedCdrRepository extends CrudRepository<LastAbandonedCdr, LastAbandonedCdrCompositeKey> {

}
