/*
 * Gives Spring Data CRUD access to NodePosition rows keyed by String, with no added queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.NodePosition;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NodePositionRepository extends CrudRepository<NodePosition, String> {

}
