/*
 * Spring Data implements this at runtime, giving generic CRUD calls for SendFaxDetails keyed by an
 * Integer id.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.SendFaxDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SendFaxDetailsRepository extends CrudRepository<SendFaxDetails, Integer> {
}
