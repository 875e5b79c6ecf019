package com.welrozo.telemetry.db.telemetry.main.repository;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

@Repository
public class AuditLogRepositoryImpl implements AuditLogRepositoryCustom {
    
    @Autowired
    @Qualifier("telemetryEntityManagerFactory")
    private EntityManager telemetryEntityManager;

    @Autowired
    @Qualifier("usersEntityManagerFactory")
    private EntityManager usersEntityManager;

    @Override
    public EntityManager getTelemetryEntityManager() {
        return telemetryEntityManager;
    }

    @Override
    public EntityManager getUsersEntityManager() {
        return usersEntityManager;
    }

    @Override
    public <T> EntityManager getEntityManagerForClass(Class<T> entityClass) {
        // Routing is by class name prefix. Classes under com.welrozo.telemetry.db.telemetry get
        // the telemetry manager, and every other class gets users. entityClass must not be null.
        if (entityClass.getName().startsWith("com.welrozo.telemetry.db.telemetry")) {
            return telemetryEntityManager;
        } else {
            return usersEntityManager;
        }
    }
}
