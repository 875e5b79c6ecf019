/*
 * Queries pbx.t_cdr_rec1 call records by call UUID, member UUID, bridge UUID, member session,
 * queue or destination number.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.CallDataRecordRec1;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CallDataRecordRec1Repository extends CrudRepository<CallDataRecordRec1, Integer> {

    public List<CallDataRecordRec1> findByUuid(UUID uuid);
    public List<CallDataRecordRec1> findByCcMemberUuid(UUID uuid);
    /**
     * Takes the bridge UUID as a String, unlike the UUID-typed finders around it.
     */
    public List<CallDataRecordRec1> findByBridgeUuid(String uuid);
    /**
     * Returns the records of one member session in ascending id order.
     */
    public List<CallDataRecordRec1> findByCcMemberSessionUuidOrderById(UUID uuid);

    /**
     * Native SQL, so table and column names here must match the database itself, not the entity
     * fields.
     */
    @Query(value = "SELECT * FROM pbx.t_cdr_rec1 WHERE uuid = :uuid AND cc_queue = :ccQueue", nativeQuery = true)
    List<CallDataRecordRec1> findByUuidAndCcQueue(@Param("uuid") UUID uuid, @Param("ccQueue") String ccQueue);

    /**
     * Empty Optional when nothing matches; the call fails if several rows share the destination
     * number.
     */
    Optional<CallDataRecordRec1> findByDestinationNumber(String destinationNumber);
}
