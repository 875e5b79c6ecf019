/*
 * Stores IMSI rows keyed by String and finds them by cell, zone, address, device, extension or
 * sync state, plus a native bounding-box search. Two bulk JPQL updates change the sync flag and
 * fill missing alert UUIDs without loading entities.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface IMSIRepository extends CrudRepository<IMSI, String> {

    @Override
    List<IMSI> findAll();

    List<IMSI> findByCellIdOrderByExtensionName(String cellId);

    Optional<IMSI> findByUuid(UUID uuid);

    /**
     * True only when a row with this number exists and its connected flag is true.
     */
    boolean existsByImsiNumberAndConnectedTrue(String imsiNumber);

    List<IMSI> findAllByZone(String zone);

    List<IMSI> findAllByOrderByDataRateEpoch();

    /**
     * Sorted by extension name, then by extension number within equal names.
     */
    List<IMSI> findByOrderByExtensionNameAscExtensionNumberAsc();

    List<IMSI> findByIpAddress(String ipAddresss);

    List<IMSI> findByDeviceType(String deviceType);

    /**
     * Returns rows whose pendingForSync is null as well as rows equal to the given value.
     */
    List<IMSI> findByPendingForSyncIsNullOrPendingForSync(Integer pendingForSync);

    List<IMSI> findByCellId(String cellId);

    /**
     * Inclusive box: geox between left and right, geoy between bottom and top, all cast to
     * decimal(12,7); e.g. left 10.0, right 10.5, bottom 20.0, top 20.5 keeps a row at (10.25,
     * 20.5). Rows with null coordinates drop out.
     */
    @Query(value = "select * from coralnms.imsi " +
            "where cast(geox as decimal(12,7)) >= cast(:coordinateLeft as decimal(12,7)) and cast(geox as decimal(12,7)) <= cast(:coordinateRight as decimal(12,7)) " +
            "and cast(geoy as decimal(12,7)) <= cast(:coordinateTop as decimal(12,7)) and cast(geoy as decimal(12,7)) >= cast(:coordinateBottom as decimal(12,7))",
            nativeQuery = true)
    List<IMSI> getNumbersInAreaSelected(String coordinateLeft, String coordinateRight, String coordinateTop, String coordinateBottom);

    /**
     * Null and empty emergency_status both count as no emergency.
     */
    @Query(value = "select * from coralnms.imsi where emergency_status is not NULL and emergency_status <> ''", nativeQuery = true)
    List<IMSI> getALLEmergency();

    /**
     * Optional single result; several rows sharing one extension number make Spring Data throw.
     */
    Optional<IMSI> findByExtensionNumber(String extensionNumber);

    Optional<IMSI> findByDeviceId(String deviceId);

    /**
     * Bulk update that bypasses the persistence context, so IMSI entities already loaded keep
     * their old pendingForSync value until reloaded.
     */
    @Modifying
    @Transactional
    @Query("UPDATE IMSI e SET e.pendingForSync = :status WHERE e.imsiNumber = :imsiNumber")
    void updatePendingForSyncById(String imsiNumber, Integer status);

    /**
     * Gives each Alert whose uuid is null or empty a value from gen_random_uuid(), with the same
     * bulk-update behaviour.
     */
    @Modifying
    @Transactional
    @Query("UPDATE Alert a SET a.uuid = gen_random_uuid() WHERE a.uuid is null OR a.uuid = ''")
    void updateUUID();
}
