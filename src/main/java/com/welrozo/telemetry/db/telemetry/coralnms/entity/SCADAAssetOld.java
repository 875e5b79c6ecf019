/*
 * Reads old asset records through a subselect over the coralnms.v_old_scada_assets view instead of
 * a table. It is marked @Immutable, so Hibernate does not write changes to loaded instances back,
 * and the generated setters only change the object in memory. Its fields overlap those of
 * SCADAAsset, but several columns and types differ.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Entity
@Subselect("select * from coralnms.v_old_scada_assets")
@Immutable
@Getter
@Setter
public class SCADAAssetOld {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "node_id")
    private Integer nodeId;
    @Column(name = "ip_address")
    private String ipAddress;
    @Column(name = "node_name")
    private String nodeName;
    private String category;

    private String oid;
    private boolean status;

    /**
     * Mapped to switch_ip, while SCADAAsset uses switchip for the same field name.
     */
    @Column(name = "switch_ip")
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
     * Integer here, while SCADAAsset stores coordinates as String.
     */
    @Column(name = "x_coordinate")
    private Integer xCoordinate;

    @Column(name = "y_coordinate")
    private Integer yCoordinate;

    private String managementURL;

    @Column(name = "live_statusurl")
    private String liveStatusURL;

    @Column(name = "backgroundurl")
    private String backgroundURL;

    @Column(name = "device_message")
    private String deviceMessage;
}
