/*
 * Spring Data CRUD repository for predefined message entities keyed by Integer, adding no queries
 * of its own.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.PredefinedMessages;

import org.springframework.data.repository.CrudRepository;

public interface PredefinedMessagesRepository extends CrudRepository<PredefinedMessages,Integer> {
}
