/*
 * Reads ConferenceDetails view records by Integer id through the methods inherited from
 * CrudRepository, with no custom finders.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ConferenceDetails;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceDetailsRepository extends CrudRepository<ConferenceDetails, Integer> {

}
