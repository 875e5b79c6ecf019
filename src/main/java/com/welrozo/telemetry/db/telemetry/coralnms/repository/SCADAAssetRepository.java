/*
 * Stores SCADA assets keyed by Long and finds them by switch port, node, address, cell, UUID,
 * category or sync state, with several lookups ordered by severity. Native queries feed the
 * summary and base-station views through interface projections, and two bulk JPQL updates change
 * sync and uptime fields without loading the entity.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.model.interface_model.IAssetSummaryModel;
import com.welrozo.telemetry.model.interface_model.IBaseStationData;
import com.welrozo.telemetry.model.interface_model.IDeviceCount;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface SCADAAssetRepository extends CrudRepository<SCADAAsset, Long> {
    @Override
    List<SCADAAsset> findAll();

    /**
     * Lists every asset matching all three values.
     */
    List<SCADAAsset> findBySwitchIPAndSwitchPortAndStackId(String switchIP, Integer switchPort, Integer stackId);

    List<SCADAAsset> findBySwitchIP(String switchIP);

    /**
     * Optional single result; like the other Optional finders below, a second matching row makes
     * Spring Data throw instead of picking one.
     */
    Optional<SCADAAsset> findByNodeId(Integer nodeId);

    @Override
    Optional<SCADAAsset> findById(Long assetId);

    Optional<SCADAAsset> findByUuid(UUID uuid);

    Optional<SCADAAsset> findByCellId(String cellId);

    Optional<SCADAAsset> findByIpAddress(String ipAddress);

    Optional<SCADAAsset> findByServerGroupId(String serverGroupId);

    List<SCADAAsset> findByNodeName(String nodeName);

    /**
     * Highest severity comes first; among equal severities, the one updated earliest comes first.
     */
    List<SCADAAsset> findByLocationOrderBySeverityDescSeverityUpdatedOnAsc(String locationName);

    List<SCADAAsset> findBySwitchIPOrderBySeverityDescSeverityUpdatedOnAsc(String switchIP);

    List<SCADAAsset> findByOrderBySeverityDescSeverityUpdatedOnAsc();

    List<SCADAAsset> findByMacAddress(String macAddress);

    List<SCADAAsset> findAllByCategory(String category);

    /**
     * Includes rows with a null pendingForSync beside those equal to the argument.
     */
    List<SCADAAsset> findByPendingForSyncIsNullOrPendingForSync(Integer pendingForSync);

    List<SCADAAsset> findByExtensionNumber(String extensionNumber);

    /**
     * Category codes found in m_category are replaced by their description and others are kept as
     * is; e.g. assets with codes A, A, B, where only A maps to Alpha, yield (Alpha, 2) and (B, 1).
     */
    @Query(value = "select coalesce (mc.description,  a.category) as category, COUNT(*) as count \n" +
            "FROM coralnms.scada_assets a\n" +
            "left join coralnms.m_category mc on a.category = mc.code \n" +
            "GROUP BY coalesce (mc.description,  a.category)\n" +
            "ORDER BY coalesce (mc.description,  a.category)", nativeQuery = true)
    List<IAssetSummaryModel> assetSummary();

    /**
     * Counts by raw category code without the m_category lookup; rows whose status is null are
     * left out along with working ones.
     */
    @Query(value = "SELECT category, COUNT(*) as count FROM coralnms.scada_assets where status = false GROUP BY category ORDER BY category", nativeQuery = true)
    List<IAssetSummaryModel> assetSummaryNotWorking();

    /**
     * Single-row total of all assets, read through the deviceCount alias.
     */
    @Query(value = "SELECT COUNT(*) as deviceCount FROM coralnms.scada_assets", nativeQuery = true)
    IDeviceCount deviceCount();

    /**
     * Bulk update that bypasses the persistence context, so an already loaded SCADAAsset keeps its
     * old value until reloaded.
     */
    @Modifying
    @Transactional
    @Query("UPDATE SCADAAsset e SET e.pendingForSync = :status WHERE e.id = :id")
    void updatePendingForSyncById(Long id, Integer status);

    /**
     * Writes uptime and fetch epoch together in one statement, with the same bulk-update
     * behaviour.
     */
    @Modifying
    @Transactional
    @Query("UPDATE SCADAAsset e SET e.lastKnownUptime = :uptime, e.lastKnownUptimeFetchEpoch = :fetchEpoch WHERE e.id = :id")
    void updateUptimeById(Long id, String uptime, Long fetchEpoch);

    /**
     * The left join keeps assets without an ICMP alert and fills them with status true and zero
     * times; an asset with several ICMP alert rows appears once per alert.
     */
    @Query(value = "SELECT s.id as id, s.cell_id as cellId, s.category as category, s.ip_address as ipAddress, s.ngap_status as ngapStatus, " +
            "s.ngap_status_epoch as ngapStatusEpoch, s.node_name as nodeName, s.last_known_uptime as lastKnownUptime, " +
            "s.last_known_uptime_fetch_epoch as lastKnownUptimeFetchEpoch, " +
            "COALESCE(a.status, true) as status, " +
            "COALESCE(a.alertgeneratedon, 0) as alertGeneratedOn, " +
            "COALESCE(a.alertclosedon, 0) as alertClosedOn " +
            "FROM coralnms.scada_assets s " +
            "LEFT JOIN (SELECT * FROM alert WHERE servicecode = 'ICMP') a ON s.id = a.assetid " +
            "WHERE s.category IN ('eNodeB', 'gNodeB') " +
            "ORDER BY s.ip_address", nativeQuery = true)
    List<IBaseStationData> getBaseStationData();

    /**
     * Same join and defaults as getBaseStationData, but for MEC-VM assets and without the id and
     * uptime columns.
     */
    @Query(value = "SELECT s.cell_id as cellId, s.category as category, s.ip_address as ipAddress, s.ngap_status as ngapStatus, " +
            "s.ngap_status_epoch as ngapStatusEpoch, s.node_name as nodeName, " +
            "COALESCE(a.status, true) as status, " +
            "COALESCE(a.alertgeneratedon, 0) as alertGeneratedOn, " +
            "COALESCE(a.alertclosedon, 0) as alertClosedOn " +
            "FROM coralnms.scada_assets s " +
            "LEFT JOIN (SELECT * FROM alert WHERE servicecode = 'ICMP') a ON s.id = a.assetid " +
            "WHERE s.category IN ('MEC-VM') " +
            "ORDER BY s.ip_address", nativeQuery = true)
    List<IBaseStationData> getMECStatus();

    /**
     * Compares ip and mac case-insensitively; LIMIT 1 returns at most one row, and with no ORDER
     * BY, which of several matches comes back is unspecified. A null ip or mac matches nothing.
     */
    @Query(value = "SELECT * FROM coralnms.scada_assets WHERE LOWER(ip_address) = LOWER(:ip) AND LOWER(mac_address) = LOWER(:mac) LIMIT 1",
            nativeQuery = true)
    Optional<SCADAAsset> findDuplicate(@Param("ip") String ip, @Param("mac") String mac);
}
