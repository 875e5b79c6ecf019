/*
 * Reads AlertView rows filtered by a status flag, either unsorted or in a set order.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AlertView;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlertViewRepository extends CrudRepository<AlertView, Long> {

    List<AlertView> findByStatus(boolean status);
    /**
     * Sorts by highest severity first, then by oldest alertGeneratedOn within equal severity.
     */
    List<AlertView> findByStatusOrderBySeverityDescAlertGeneratedOnAsc(boolean status);

}
