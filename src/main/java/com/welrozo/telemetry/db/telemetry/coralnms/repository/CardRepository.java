/*
 * Reads Card rows, either all at once, for one node, or for one slot on one node.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Card;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CardRepository extends CrudRepository<Card, Integer> {

    @Override
    List<Card> findAll();
    /**
     * Returns a list, so several cards in one slot, or none, come back without error.
     */
    List<Card> findByNodeIdAndSlot(Integer nodeId, Integer slot);
    List<Card> findAllByNodeId(Integer nodeId);
}
