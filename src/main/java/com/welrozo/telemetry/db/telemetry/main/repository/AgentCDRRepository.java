/*
 * Stores AgentCDR rows and finds one agent's answered calls within an end-time window.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AgentCDR;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentCDRRepository extends CrudRepository<AgentCDR, String> {

    /**
     * The :answerTime argument is the lower and :endTime the upper inclusive bound on endTime;
     * rows with null or non-positive answerTime are dropped, and the result runs from the oldest
     * answer.
     */
    @Query("SELECT a FROM AgentCDR a WHERE a.answerTime is not null and a.answerTime > 0 and a.endTime BETWEEN :answerTime AND :endTime AND a.agentName = :agentName ORDER BY a.answerTime ASC")
    List<AgentCDR> findAgentCDRs(@Param("answerTime") Long answerTime,@Param("endTime") Long endTime,@Param("agentName") String agentName);
}
