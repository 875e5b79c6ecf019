/*
 * Gives Spring Data CRUD access to DeviceModel rows keyed by Integer, plus a lookup by
 * productClass.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.DeviceModel;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceModelRepository extends CrudRepository<DeviceModel, Integer> {
    /**
     * Empty Optional when no row has the given productClass.
     */
    Optional<DeviceModel> findByProductClass(String productClass);
}
