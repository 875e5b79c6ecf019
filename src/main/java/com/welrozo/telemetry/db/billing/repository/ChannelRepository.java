/*
 * Reads and updates Channel rows keyed by Integer: a batched scan of unsynced recordings, a lookup
 * by call id, and setting the sync flag for a call.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.Channel;

import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelRepository extends CrudRepository<Channel, Integer> {

    /**
     * Native SQL in which a null isdatasynced counts as unsynced; only rows with a recording file
     * are taken, in ascending id order, at most 100 per call.
     */
    @Query(
            value = "SELECT * FROM channels " +
                    "WHERE " +
                    " COALESCE(isdatasynced, 0) = 0 " +
                    " AND recording_file IS NOT NULL " +
                    "ORDER BY id " +
                    " limit 100",
            nativeQuery = true
    )
    List<Channel> findByIsDataSyncedAndRecordingFile();

    Optional<Channel> findByCallId(String callId);

    /**
     * A bulk JPQL update wrapped in a transaction; it sets the flag on every row with that call id
     * and does not refresh entities already loaded.
     */
    @Modifying
    @Transactional
    @Query("UPDATE Channel c SET c.isDataSynced = :isDataSyncedValue WHERE c.callId = :callId")
    void updateIsDataSynced(
            @Param("callId") String callId,
            @Param("isDataSyncedValue") Integer isDataSyncedValue
    );
}
