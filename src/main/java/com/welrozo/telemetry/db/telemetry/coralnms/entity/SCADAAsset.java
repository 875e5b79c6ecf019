/*
 * Maps each row of the coralnms.scada_assets table to one monitored asset, holding its network
 * identity, switch placement, severity colours, screen coordinates, URLs and epoch-style
 * timestamps. Sensor rows point at this entity through asset_id. The registered
 * AuditLogEntityListener receives this entity's JPA lifecycle events. The beforeDataSave hook runs
 * before the first insert and fills values the table relies on.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import com.welrozo.telemetry.audit.AuditLogEntityListener;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "scada_assets", schema = "coralnms")
@EntityListeners(AuditLogEntityListener.class)
@Getter
@Setter
public class SCADAAsset {
    /**
     * The database identity column assigns the key, so id stays null on a new object until the
     * insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * This field has no explicit column name, so the configured naming strategy picks it;
     * beforeDataSave fills it on insert when left null.
     */
    private UUID uuid;
    @Column(name = "node_id")
    private Integer nodeId;
    @Column(name = "ip_address")
    private String ipAddress;
    @Column(name = "node_name")
    private String nodeName;
    private String category;
    private String oid;
    /**
     * Primitive boolean, so a new object starts false and this field can never hold null, unlike
     * the boxed ngapStatus and control.
     */
    private boolean status;

    @Column(name = "ngap_status")
    private Boolean ngapStatus;

    /**
     * The column is switchip with no underscore, while SCADAAssetOld maps switch_ip, so the two
     * entities cannot share a column list.
     */
    @Column(name = "switchip")
    private String switchIP;

    @Column(name = "switch_port")
    private Integer switchPort;

    @Column(name = "stack_id")
    private Integer stackId;

    private String location;
    private Integer severity;

    @Column(name = "severity_fore_ground_color")
    private String severityForeGroundColor;

    @Column(name = "severity_back_ground_color")
    private String severityBackGroundColor;

    /**
     * Coordinates are strings here but Integer in SCADAAssetOld and Sensor, so copying between
     * them needs conversion.
     */
    @Column(name = "x_coordinate")
    private String xCoordinate;

    @Column(name = "y_coordinate")
    private String yCoordinate;

    @Column(name = "managementurl")
    private String managementURL;

    @Column(name = "live_statusurl")
    private String liveStatusURL;

    @Column(name = "backgroundurl")
    private String backgroundURL;

    @Column(name = "device_message")
    private String deviceMessage;

    @Column(name = "cell_id")
    private String cellId;

    @Column(name = "server_group_id")
    private String serverGroupId;

    private Boolean control;

    @Column(name = "severity_updated_on")
    private Long severityUpdatedOn;

    @Column(name = "created_on")
    private Long createdOn;

    @Column(name = "mac_address")
    private String macAddress;

    @Column(name = "disable_notification")
    private Boolean disableNotification;

    @Column(name = "product_class")
    private String productClass;

    @Column(name = "provising_version")
    private Integer provisingVersion;

    @Column(name = "suppress_aggregation")
    private Boolean suppressAggregation;

    @Column(name = "extension_number")
    private String extensionNumber;

    @Column(name = "system_up_time")
    private Long systemUpTime;

    @Column(name = "last_helath_update_on")
    private Long lastHealthUpdateOn;

    @Column(name = "last_reboot_on")
    private Long lastRebootOn;

    @Column(name = "last_registration_received_on")
    private Long lastRegistrationReceivedOn;

    @Column(name = "provision_mode")
    private String provisionMode;

    @Column(name = "reboot_on_schedule")
    private Boolean rebootOnSchedule;

    @Column(name = "remote_monitoring")
    private Boolean remoteMonitoring;

    @Column(name = "pending_for_sync")
    private Integer pendingForSync;

    @Column(name = "ngap_status_epoch")
    private Long ngapStatusEpoch;

    @Column(name = "last_known_uptime")
    private String lastKnownUptime;

    @Column(name = "last_known_uptime_fetch_epoch")
    private Long lastKnownUptimeFetchEpoch;

    /**
     * Lombok builds the accessors from this upper-case name as getINVLOC and setINVLOC.
     */
    @Column(name = "invloc")
    private String INVLOC;

    /**
     * The TEXT column definition only matters when Hibernate generates the schema; at runtime the
     * value is an ordinary String.
     */
    @Column(name = "device_details_provisioning", columnDefinition = "TEXT")
    private String deviceDetailsProvisioning;

    @PrePersist
    public void beforeDataSave() {

        // Only null is replaced; an explicit true or false from the caller is kept, so a new asset
        // with nothing set gets false.
        if (suppressAggregation == null) {
            suppressAggregation = false;
        }

        // A uuid set by the caller is kept, so imported assets keep their identity; otherwise a
        // random one is assigned once, at insert.
        if(uuid == null) {
            uuid =UUID.randomUUID();
        }
    }
}
