/*
 * Spring Data CRUD repository for UePacket rows keyed by Integer; it declares no extra queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UePacket;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UePacketRepository extends CrudRepository<UePacket, Integer> {
	
}
