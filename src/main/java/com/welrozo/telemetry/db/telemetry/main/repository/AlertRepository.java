/*
 * Stores Alert rows and serves reads and updates for them. Derived finders look alerts up by
 * asset, service code, service number, uuid, status or sync flag. Native SQL queries work on rows
 * with status false, counting them per service, summarising one asset, and joining category image
 * names. Two modifying JPQL updates fill in missing uuids and record an escalation level with its
 * epoch.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.service.main.model.AlertWithImageModel;
import com.welrozo.telemetry.service.main.model.IAlertSummary;
import com.welrozo.telemetry.service.main.model.IAssetAlertStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface AlertRepository extends CrudRepository<Alert, Long> {

    Optional<Alert> findByAssetIdAndServiceCode(Long assetId, String serviceCode);
    Optional<Alert> findByAssetIdAndServiceCodeAndServiceNumber(Long assetId, String serviceCode, String serviceNumber);
    List<Alert> findByStatus(boolean status);
    Optional<Alert> findByUuid(String uuid);
    List<Alert> findByAssetIdAndPendingForSync(Long assetId, Integer pendingForSync);
    List<Alert> findByAssetId(Long assetId);

    /**
     * Groups open alerts by alias when present, else by service code, so alerts sharing an alias
     * merge; for example, two alerts aliased X and one unaliased alert with code S give rows S=1
     * and X=2.
     */
    @Query(value = " SELECT coalesce(alias,servicecode) as service, COUNT(*) as count FROM alert WHERE status = false GROUP BY coalesce(alias,servicecode) ORDER BY coalesce(alias,servicecode) ", nativeQuery = true)
    List<IAlertSummary> alertActiveSummary();

    /**
     * An aggregate without GROUP BY returns exactly one row: for an asset with no open alerts that
     * is 0 alerts and a null severity.
     */
    @Query(value = " SELECT  count(*) as alerts, max(severity) as severity FROM alert where assetid=?1 and status = false ", nativeQuery = true)
    IAssetAlertStatus getAssetAlertStatus(Long assetId);

    /**
     * The inner join omits open alerts whose categoryCode has no matching row in
     * coralnms.m_category.
     */
    @Query(value = " SELECT a.id,a.alertgeneratedon,a.name,a.severity,a.categorycode,a.servicecode,c.image_name AS imageName FROM public.alert AS a INNER JOIN coralnms.m_category AS c ON a.categoryCode = c.code WHERE a.status = false ", nativeQuery = true)
    List<AlertWithImageModel> selectAlertsWithImageName();

    /**
     * Gives each alert whose uuid is null or empty a fresh value from the database function
     * gen_random_uuid, in a transaction of its own when none is active.
     */
    @Modifying
    @Transactional
    @Query("UPDATE Alert a SET a.uuid = gen_random_uuid() WHERE a.uuid is null OR a.uuid = ''")
    void updateUUID();

    /**
     * Sets escalation level and epoch together on one alert id; an id that matches no row updates
     * zero rows without error.
     */
    @Modifying
    @Transactional
    @Query("UPDATE Alert a SET a.escalationLevel = :escalationLevel, a.escalationEpoch = :escalationEpoch WHERE a.id = :id")
    void updateEscalationLevel(
        @Param("id") Long id, 
        @Param("escalationLevel") Integer escalationLevel, 
        @Param("escalationEpoch") Long escalationEpoch
    );
}
