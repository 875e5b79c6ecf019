/*
 * Stores the x and y position of one node of an asset under a given view mode, with the timestamp
 * kept as a string.
 */
package com.welrozo.telemetry.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "node_position")
@Setter
@Getter
public class NodePosition {

    /**
     * The id has no generator and no pre-persist callback, so the caller must set it before
     * saving.
     */
    @Id
    private String id;

    @Column(name = "asset_id")
    private String assetId;

    @Column(name = "node_id")
    private String nodeId;
    @Column(name = "view_mode")
    private String viewMode;
    @Column(name = "timestamp")
    private String timestamp;
    @Column(name = "position_x")
    private Double positionX;
    @Column(name = "position_y")
    private Double positionY;

}
