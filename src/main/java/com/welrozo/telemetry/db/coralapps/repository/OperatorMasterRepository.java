/*
 * Finds operator records by extension; JpaRepository adds paging, sorting and flush operations on
 * top of CRUD.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.OperatorMaster;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OperatorMasterRepository extends JpaRepository<OperatorMaster, Long> {

    /**
     * Empty Optional when no operator has that extension.
     */
    Optional<OperatorMaster> findByExtension(String extension);
}
