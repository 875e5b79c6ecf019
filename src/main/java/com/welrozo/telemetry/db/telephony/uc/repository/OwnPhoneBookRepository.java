/*
 * Spring Data implements this at runtime, giving generic CRUD calls for OwnPhoneBook keyed by
 * Long.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.OwnPhoneBook;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OwnPhoneBookRepository extends CrudRepository<OwnPhoneBook, Long> {
}
