/*
 * Mutable data carrier for one monitored asset: network identity, switch attachment, severity
 * display colours, map coordinates, related URLs, provisioning and health timestamps, and a nested
 * category model. Lombok generates getters, setters, a no-args constructor and an all-args
 * constructor whose parameters follow the field declaration order, so reordering or inserting
 * fields changes that constructor's signature for every caller.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.model;

import com.welrozo.telemetry.service.coralnms.category.model.CategoryFileListModel;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SCADAAssetModel
{
    private Long id;

    private Integer nodeId;

    private String ipAddress;

    private String nodeName;

    private String category;

    private String oid;

    /**
     * Primitive, so it defaults to false rather than null, and Lombok names its getter isStatus
     * instead of getStatus.
     */
    private boolean status;

    private String switchIP;

    private Integer switchPort;

    private Integer stackId;

    private String location;

    private Integer severity;

    private String severityForeGroundColor;

    private String severityBackGroundColor;

    private String xCoordinate;

    private String yCoordinate;

    private String managementURL;

    private String liveStatusURL;

    private String backgroundURL;

    private String deviceMessage;

    private String serverGroupId;

    private Boolean control;

    private String cellId;

    private String uuid;

    private Long createdOn;

    private Long severityUpdatedOn;

    private String macAddress;

    private Boolean disableNotification;

    private String productClass;

    private Integer provisionNumber;

    private Boolean suppressAggregation;

    private Long systemUpTime;

    private String extensionNumber;

    private Long lastHealthUpdateOn;

    private Long lastRebootOn;

    private Long lastRegistrationReceivedOn;

    private String provisionMode;

    private Boolean rebootOnSchedule;

    private Boolean remoteMonitoring;

    private CategoryFileListModel categoryData;
}
