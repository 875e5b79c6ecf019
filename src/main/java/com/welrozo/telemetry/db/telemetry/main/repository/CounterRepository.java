/*
 * Reads Counter rows, either all of them or a recent window for one attribute.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Counter;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CounterRepository extends CrudRepository<Counter, Long> {
    
    @Override
    List<Counter> findAll();

    /**
     * Takes the latest ?2 rows for the attribute by event_epoch, then re-sorts them oldest first;
     * for example, epochs 1 to 10 with a limit of 3 give 8, 9, 10.
     */
    @Query(value = " SELECT * FROM ( SELECT * FROM counter WHERE attribute_name = ?1 ORDER BY event_epoch DESC LIMIT ?2 ) a ORDER BY event_epoch ", nativeQuery = true)
    List<Counter> getCounterData(String snmpMetric, Integer timeSpan);
}
