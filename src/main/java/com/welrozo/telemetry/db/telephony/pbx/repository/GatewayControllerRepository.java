/*
 * Gives CRUD access to GatewayController entities by Integer id, adding no queries of its own.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.GatewayController;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GatewayControllerRepository extends CrudRepository<GatewayController, Integer> {

}
