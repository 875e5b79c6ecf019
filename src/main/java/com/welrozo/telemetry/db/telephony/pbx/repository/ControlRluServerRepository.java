/*
 * Persists ControlRluServer entities by Integer id and adds two finders derived from their method
 * names.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.ControlRluServer;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ControlRluServerRepository extends CrudRepository<ControlRluServer, Integer> {
    /**
     * Returns null, not an empty Optional, when no row has this rluCode.
     */
    ControlRluServer findByRluCode(String rluCode);
    /**
     * Returns every row sorted ascending by rluCode.
     */
    List<ControlRluServer> findAllByOrderByRluCodeAsc();
}
