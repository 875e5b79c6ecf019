/*
 * Repository for switch location entities keyed by Integer, returning List results for the
 * username lookup and for findAll.
 */
package com.welrozo.telemetry.db.telephony.repository;

import com.welrozo.telemetry.db.telephony.entity.LocationInSwitch;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationInSwitchRepository extends CrudRepository<LocationInSwitch,Integer> {
    /**
     * The parameter is named extension, but the derived query matches the username property.
     */
    List<LocationInSwitch> findByUsername(String extension);
    @Override
    List<LocationInSwitch> findAll();
}
