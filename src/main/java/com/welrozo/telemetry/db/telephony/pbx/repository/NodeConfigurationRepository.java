/*
 * Spring Data repository for node configuration rows keyed by an Integer id, with lookup by server
 * code and a list-returning findAll.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.NodeConfiguration;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NodeConfigurationRepository extends CrudRepository<NodeConfiguration,Integer> {
    /**
     * Derived from the method name as an equality match on the serverCode property; if more than
     * one row matches, Spring Data throws instead of picking one.
     */
    Optional<NodeConfiguration> findByServerCode(String serverCode);
    @Override
    List<NodeConfiguration> findAll();
}
