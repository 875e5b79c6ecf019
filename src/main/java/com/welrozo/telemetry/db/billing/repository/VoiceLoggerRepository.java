package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.VoiceLogger;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * CRUD access to VoiceLogger rows, keyed by a String id.
 */
@Repository
public interface VoiceLoggerRepository extends CrudRepository<VoiceLogger, String> {

}
