/*
 * Reads SensorData readings by id, by sensor, or as the latest window for one sensor attribute.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SensorData;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SensorDataRepository extends CrudRepository<SensorData, Long> {

    @Override
    Optional<SensorData> findById(Long id);

    /**
     * The inner query takes the newest limit rows by event_epoch, and the outer query re-sorts
     * them oldest first; e.g. epochs 10, 20, 30, 40 with limit 3 give 20, 30, 40.
     */
    @Query(value = "SELECT * FROM (" +
            " SELECT * FROM coralnms.sensor_data WHERE sensor_id = ?1 AND attribute_name = ?2" +
            " ORDER BY event_epoch DESC LIMIT ?3 ) a" +
            " ORDER BY event_epoch", nativeQuery = true)
    List<SensorData> getSensorData(Long sensorId, String attributeName, Integer limit);

    /**
     * Returns every reading of the sensor, with no bound on the count.
     */
    List<SensorData> findBySensor(Sensor sensor);
}
