/*
 * Maps one subscriber record in coralnms.imsi, keyed by its IMSI number and tied to one
 * SCADAAsset, holding link state, traffic counters and rates, location, contact and device
 * details. JPA runs two callbacks: before the first insert one fills in a UUID and zeroes the
 * counters, and before each update the other clears traffic figures when the record is
 * disconnected. Both set pendingForSync to 1, so every insert or update marks the row.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name="imsi", schema = "coralnms")
@Getter
@Setter
public class IMSI {
    /**
     * There is no generated value, so the caller must set this key before persisting.
     */
    @Id
    @Column(name = "imsi_number")
    private String imsiNumber;
    @Column(name = "cell_id")
    private String cellId;
    private Boolean connected;
    private UUID uuid;
    /**
     * The join column is declared not null, so an IMSI is meant to be saved only with an asset.
     */
    @ManyToOne
    @JoinColumn(name="asset_id", nullable = false)
    private SCADAAsset asset;
    @Column(name = "extension_number")
    private String extensionNumber;
    @Column(name = "extension_name")
    private String extensionName;
    @Column(name="geox")
    private String geoX;
    @Column(name="geoy")
    private String geoY;
    @Column( columnDefinition = "text", name = "data")
    private String data;
    @Column(name = "emergency_status")
    private String emergencyStatus;
    @Column(name = "data_rate_epoch")
    private Long dataRateEpoch;
    @Column(name="ul_data_rate")
    private Double ulDataRate;
    @Column(name="dl_data_rate")
    private Double dlDataRate;
    @Column(name="ipAddress")
    private String ipAddress;
    @Column(name="ims_ipAddress")
    private String imsIpAddress;
    private String zone;
    private String department;
    private String name;
    private String bloodgroup;
    private String haddredd;
    private String oaddress;
    private String pecname;
    private String pecnumber;
    private String secname;
    private String secnumber;
    private String meddetails;
    private String userName;
    private String alias;
    private String direction;
    private String deviceType;

    /**
     * Jackson writes this as yyyy-MM-dd HH:mm:ss, and it is a LocalDateTime, while updatedOn and
     * the epoch fields are Longs.
     */
    @Column(name = "createdon")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    @Column(name = "registration_type")
    private Integer registrationType;

    @Column(name = "train_number")
    private String trainNumber;

    @Column(name = "radio_link_epoch")
    private Long radioLinkEpoch;

    @Column(name = "radio_link_status")
    private Boolean rLinkStatus;

    @Column(name = "updated_on")
    private Long updatedOn;

    @Column(name = "updated_by")
    private String updatedBy;

    @Column(name = "device_id")
    private String deviceId;

    @Column(name = "battery_percent")
    private Integer batteryPercentage;

    @Column(name = "rsrp_sim1")
    private Integer rsRpSim1;

    @Column(name = "rsrp_sim2")
    private Integer rsRpSim2;

    @Column(name = "pending_for_sync")
    private Integer pendingForSync;

    private Long ulData;

    private Long dlData;

    @Column(name = "last_connected_on")
    private Long lastConnectionOn;

    /**
     * Runs once before the first insert. Any ulData or dlData the caller set is overwritten with
     * 0, and a UUID the caller already gave is kept.
     */
    @PrePersist
    public void beforeSave(){

        if(uuid == null){
            uuid = UUID.randomUUID();
        }
        ulData = 0L;
        dlData = 0L;
        pendingForSync = 1;
    }

    @PreUpdate
    public void beforeUpdate(){
        // connected must be non-null here, because unboxing a null Boolean throws
        // NullPointerException and aborts the flush. When it is false, a record with ulDataRate
        // 3.5 is saved with 0.0.
        if(!connected){
            ulData = 0L;
            dlData = 0L;
            ulDataRate = 0.0;
            dlDataRate = 0.0;
        }
        // This is set on every update, connected or not, so each change marks the row as pending
        // for sync.
        pendingForSync = 1;
    }
}
