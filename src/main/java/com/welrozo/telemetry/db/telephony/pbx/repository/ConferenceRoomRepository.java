/*
 * Stores, loads and deletes ConferenceRoom entities by Integer id via inherited CrudRepository
 * methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ConferenceRoom;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceRoomRepository extends CrudRepository<ConferenceRoom, Integer> {

}
