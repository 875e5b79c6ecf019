/*
 * Gives JPA repository access to SnmpDevicePollStatus rows keyed by UUID, using only the inherited
 * methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SnmpDevicePollStatus;

import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SnmpDevicePollStatusRepository extends JpaRepository<SnmpDevicePollStatus, UUID> {
}
