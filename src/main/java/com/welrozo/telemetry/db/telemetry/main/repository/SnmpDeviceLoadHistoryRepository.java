/*
 * Gives JPA repository access to SnmpDeviceLoadHistory rows identified by a
 * SnmpDeviceLoadHistoryKey, including saveAll, flush and paging from JpaRepository.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SnmpDeviceLoadHistory;
import com.welrozo.telemetry.db.telemetry.main.key.SnmpDeviceLoadHistoryKey;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SnmpDeviceLoadHistoryRepository extends JpaRepository<SnmpDeviceLoadHistory, SnmpDeviceLoadHistoryKey> {
}
