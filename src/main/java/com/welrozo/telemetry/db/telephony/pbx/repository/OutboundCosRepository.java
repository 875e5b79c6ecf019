/*
 * Spring Data CRUD repository for outbound COS entities keyed by Integer, with only the inherited
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.OutboundCos;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OutboundCosRepository extends CrudRepository<OutboundCos,Integer> {
}
