/*
 * Reads ConferenceBackupView, a view-package type keyed by Integer, through the inherited findAll
 * and findById of CrudRepository.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.ConferenceBackupView;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceBackupViewRepository extends CrudRepository<ConferenceBackupView, Integer> {

}
