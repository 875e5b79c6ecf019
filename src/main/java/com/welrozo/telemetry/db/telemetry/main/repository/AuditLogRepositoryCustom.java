/*
 * Custom fragment that gives AuditLogRepository the telemetry and users entity managers, plus a
 * method that picks one of them for a given entity class.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import javax.persistence.EntityManager;

import org.springframework.stereotype.Repository;

@Repository
public interface AuditLogRepositoryCustom {
    
    EntityManager getTelemetryEntityManager();
    EntityManager getUsersEntityManager();
    public <T> EntityManager getEntityManagerForClass(Class<T> entityClass);
}
