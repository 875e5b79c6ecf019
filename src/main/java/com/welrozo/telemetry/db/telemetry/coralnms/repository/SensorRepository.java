/*
 * Finds Sensor entities by id, by provisioning id, or by owning SCADAAsset.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SensorRepository  extends CrudRepository<Sensor, Long> {


    @Override
    Optional<Sensor> findById(Long id);

    /**
     * Optional single result; duplicate provisioning ids make Spring Data throw.
     */
    Optional<Sensor> findByProvisioningId(String provisioningID);

    List<Sensor> findByAsset(SCADAAsset asset);

    /**
     * Derived lookup that returns null, not an Optional, when no sensor has the id.
     */
    Sensor getById(Long sensorId);
}
