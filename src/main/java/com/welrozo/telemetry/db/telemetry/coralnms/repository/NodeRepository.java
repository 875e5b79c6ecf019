/*
 * Spring Data repository for Node entities keyed by Integer; findAll returns a List so callers can
 * index and stream it directly.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Node;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NodeRepository extends CrudRepository<Node, Integer> {

    @Override
    List<Node> findAll();


}
