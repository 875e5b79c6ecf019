/*
 * JpaRepository for McxFloorControlHistory entries keyed by Long, offering inherited CRUD, paging,
 * sorting and batch operations only.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.McxFloorControlHistory;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface McxFloorControlHistoryRepository extends JpaRepository<McxFloorControlHistory, Long> {}
