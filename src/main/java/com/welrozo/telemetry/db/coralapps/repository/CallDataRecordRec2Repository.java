/*
 * Queries pbx.t_cdr_rec2 call records by call UUID, member UUID, bridge UUID, member session,
 * queue or destination number.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.CallDataRecordRec2;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CallDataRecordRec2Repository extends CrudRepository<CallDataRecordRec2, Integer> {
    public List<CallDataRecordRec2> findByUuid(UUID uuid);
    public List<CallDataRecordRec2> findByCcMemberUuid(UUID uuid);
    /**
     * The bridge UUID is passed as a String, while the other UUID finders take java.util.UUID.
     */
    public List<CallDataRecordRec2> findByBridgeUuid(String uuid);
    /**
     * Records of one member session come back sorted by id ascending.
     */
    public List<CallDataRecordRec2> findByCcMemberSessionUuidOrderById(UUID uuid);

    /**
     * Native query against pbx.t_cdr_rec2 directly, so its names follow the database columns.
     */
    @Query(value = "SELECT * FROM pbx.t_cdr_rec2 WHERE uuid = :uuid AND cc_queue = :ccQueue", nativeQuery = true)
    List<CallDataRecordRec2> findByUuidAndCcQueue(@Param("uuid") UUID uuid, @Param("ccQueue") String ccQueue);

    /**
     * An empty Optional means no match; several matching rows make the call fail.
     */
    Optional<CallDataRecordRec2> findByDestinationNumber(String destinationNumber);
}
