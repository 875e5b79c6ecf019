package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.SnmpAlert;
import com.welrozo.telemetry.db.telemetry.main.key.SnmpAlertKey;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * In findAlertsWithStatusChanges, a null snmp_alert status never passes the filter, and one SNMP
 * alert can appear more than once when several alert rows share its asset and servicecode; newest
 * updated_epoch comes first.
 */
@Repository
public interface SnmpAlertRepository extends JpaRepository<SnmpAlert, SnmpAlertKey> {
    
    List<SnmpAlert> findByIdAssetUuid(UUID assetUuid);
    
    /**
     * Only this asset's alerts whose status is false; rows with a null status are left out.
     */
    List<SnmpAlert> findByIdAssetUuidAndStatusFalse(UUID assetUuid);
    
    /**
     * Find SNMP alerts that should trigger INSERT or UPDATE in the alert table.
     * Returns alerts where status differs from existing alert, or where no matching alert exists
     * and the SNMP alert status is false.
     */
    @Query(value = 
        "SELECT s.* FROM snmp_alert s " +
        "LEFT JOIN (" +
        "    SELECT b.uuid as asset_uuid, a.servicecode, a.status " +
        "    FROM alert a " +
        "    INNER JOIN coralnms.scada_assets b ON a.assetid = b.id" +
        ") existing_alerts ON s.asset_uuid = existing_alerts.asset_uuid " +
        "                  AND s.servicecode = existing_alerts.servicecode " +
        "WHERE COALESCE(existing_alerts.status, true) != s.status " +
        "ORDER BY s.updated_epoch DESC",
        nativeQuery = true)
    List<SnmpAlert> findAlertsWithStatusChanges();
}
