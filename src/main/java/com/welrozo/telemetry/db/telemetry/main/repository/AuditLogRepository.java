/*
 * AuditLog repository that returns findAll as a List and also exposes the AuditLogRepositoryCustom
 * entity-manager accessors, which Spring Data wires from AuditLogRepositoryImpl.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AuditLog;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AuditLogRepository extends CrudRepository<AuditLog, Long>, AuditLogRepositoryCustom  {

    @Override
    List<AuditLog> findAll();
}
