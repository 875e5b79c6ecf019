/*
 * Queries UserStatus rows keyed by Integer: batched reads of unsynced rows, optionally split by
 * callcenter_version, and per-user lookups within one day.
 */
package com.welrozo.telemetry.db.billing.repository;

import com.welrozo.telemetry.db.billing.entity.UserStatus;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserStatusRepository extends CrudRepository<UserStatus, Integer> {

    /**
     * A null isdatasynced counts as unsynced; returns up to 100 rows in ascending id order,
     * whatever the version.
     */
    @Query(
            value = "SELECT * FROM t_userstatus " +
                    "WHERE COALESCE(isdatasynced, 0) = 0 " +
                    "ORDER BY id LIMIT 100",
            nativeQuery = true
    )
    List<UserStatus> findByIsDataSynced();


    /**
     * The same batch as above, limited to rows whose callcenter_version is exactly 'O'.
     */
    @Query(
            value = "SELECT * FROM t_userstatus " +
                    "WHERE COALESCE(isdatasynced, 0) = 0 " +
                    "AND callcenter_version = 'O' " +
                    "ORDER BY id LIMIT 100",
            nativeQuery = true
    )
    List<UserStatus> findByIsDataSyncedForO();


    /**
     * Complements the 'O' query with version 'N' or null; a row with any other version value is
     * picked by neither split query.
     */
    @Query(
            value = "SELECT * FROM t_userstatus " +
                    "WHERE COALESCE(isdatasynced, 0) = 0 " +
                    "AND (callcenter_version = 'N' OR callcenter_version IS NULL) " +
                    "ORDER BY id LIMIT 100",
            nativeQuery = true
    )
    List<UserStatus> findByIsDataSyncedForNOrNull();


    /**
     * The window is [startOfDayEpoch, startOfDayEpoch + 86400), which is 24 hours in seconds; a
     * start of 1000 covers 1000 through 87399. Returns a list holding at most the single latest
     * row.
     */
    @Query(
            value = "SELECT * FROM t_userstatus " +
                    "WHERE username = ?1 " +
                    "AND curr_timeepoch >= ?2 " +
                    "AND curr_timeepoch < ?2 + 86400 " +
                    "ORDER BY curr_timeepoch DESC LIMIT 1",
            nativeQuery = true
    )
    List<UserStatus> findByUsernameAndDate(String username, Long startOfDayEpoch);


    /**
     * BETWEEN includes both ends, unlike the half-open epoch window above, and returns every
     * matching row.
     */
    @Query("SELECT u FROM UserStatus u WHERE u.username = :username AND u.currTime BETWEEN :startOfDay AND :endOfDay")
    Optional<List<UserStatus>> findByUsernameAndCurrTimeBetween(
            @Param("username") String username,
            @Param("startOfDay") LocalDateTime startOfDay,
            @Param("endOfDay") LocalDateTime endOfDay);

}
