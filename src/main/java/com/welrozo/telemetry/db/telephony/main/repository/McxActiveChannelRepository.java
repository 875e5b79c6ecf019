/*
 * JpaRepository for McxActiveChannel entities keyed by String, adding paging, sorting, batch and
 * flush operations to plain CRUD.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.McxActiveChannel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface McxActiveChannelRepository extends JpaRepository<McxActiveChannel, String> {}
