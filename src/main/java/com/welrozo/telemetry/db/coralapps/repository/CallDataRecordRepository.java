/*
 * Reads pbx.t_cdr call records in batches not yet marked as synced, or by member, bridge or member
 * session UUID.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.CallDataRecord;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CallDataRecordRepository extends CrudRepository<CallDataRecord, Long> {
    /**
     * Returns at most 100 rows started before the given epoch, lowest id first; the parameter
     * binds by position ?1, and a NULL isdatasynced fails the = 0 test, so such rows are skipped.
     */
    @Query(value = "SELECT * FROM pbx.t_cdr WHERE isdatasynced = 0 AND  start_epoch < ?1 order by id LIMIT 100", nativeQuery = true)
    public List<CallDataRecord> getDataToSync(@Param("filterEpoch") Long epoch);

    public List<CallDataRecord> findByMemberUUID(UUID uuid);
    public List<CallDataRecord> findByBridgeUUID(String uuid);
    public List<CallDataRecord> findByMemberSessionUUIDOrderById(UUID uuid);
    /**
     * Records for one bridge UUID, with the newest start time first.
     */
    public List<CallDataRecord> findByBridgeUUIDOrderByStartTimeDesc(String uuid);
}
