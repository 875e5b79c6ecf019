/*
 * Spring Data implements this at runtime, giving generic find and count calls for ConfPhoneBook
 * keyed by Long.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.view.ConfPhoneBook;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfPhoneBookRepository extends CrudRepository<ConfPhoneBook, Long> {
}
