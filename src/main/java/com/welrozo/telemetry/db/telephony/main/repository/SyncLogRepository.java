/*
 * JpaRepository that persists SyncLog rows with Integer ids, which the database assigns on insert
 * under the entity's identity mapping.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.SyncLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SyncLogRepository extends JpaRepository<SyncLog, Integer> {
}
