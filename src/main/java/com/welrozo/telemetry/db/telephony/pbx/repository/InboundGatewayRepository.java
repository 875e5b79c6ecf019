/*
 * Stores InboundGateway entities by Integer id and finds one by its gwCode property.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.InboundGateway;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InboundGatewayRepository extends CrudRepository<InboundGateway, Integer> {

    /**
     * Returns an empty Optional when no row matches; Spring Data throws if several do.
     */
    Optional<InboundGateway> findByGwCode(String gwCode);

}
