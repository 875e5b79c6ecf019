/*
 * Spring Data implements this at runtime, giving generic CRUD calls for VMTransferDetails keyed by
 * an Integer id.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.VMTransferDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VMTransferDetailsRepository extends CrudRepository<VMTransferDetails, Integer> {
}
