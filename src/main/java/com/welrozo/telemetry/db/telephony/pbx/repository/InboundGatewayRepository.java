package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.InboundGateway;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InboundGatewayRepository extends CrudRepository<InboundGateway, Integer> {

    /**
     * Arguments are bound by position, so the coscode parameter name does not change the gwCode
     * match.
     */
    Optional<InboundGateway> findByGwCode(String coscode);

}
