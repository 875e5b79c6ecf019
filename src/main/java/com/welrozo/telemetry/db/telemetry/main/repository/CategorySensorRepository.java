/*
 * CategorySensor repository that returns all rows as a List and lists the sensors for one category
 * code; an unknown code gives an empty list.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.CategorySensor;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CategorySensorRepository extends CrudRepository<CategorySensor, Long> {
    
    @Override
    List<CategorySensor> findAll();
    List<CategorySensor> findByCategoryCode(String categoryCode);
}
