/*
 * Stores dynamic pop-up data rows and finds them by UUID.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.DynamicPopUpData;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DynamicPopUpDataRepository extends CrudRepository<DynamicPopUpData, Integer> {
    /**
     * The UUID is passed as a String; an empty list comes back when nothing matches.
     */
    public List<DynamicPopUpData> findByUuid(String uuid);
}
