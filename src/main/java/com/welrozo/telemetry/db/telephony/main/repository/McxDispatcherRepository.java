/*
 * JpaRepository for McxDispatcher entities keyed by String, exposing only the inherited CRUD,
 * paging, sorting and flush methods.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.McxDispatcher;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface McxDispatcherRepository extends JpaRepository<McxDispatcher, String> {}
