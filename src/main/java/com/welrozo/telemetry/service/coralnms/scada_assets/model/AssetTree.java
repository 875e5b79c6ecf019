/*
 * Node of a recursive asset tree: each node holds identity, network, status and severity fields,
 * display flags, and a children list of further nodes.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssetTree {
    Integer level;
    String id;
    Integer nodeId;
    String ipAddress;
    String name;
    String category;
    Boolean status;
    String location;
    String cellId;

    Integer severity;
    Long severityUpdatedOn;

    Boolean showHighlighted;
    Boolean summarize;
    Boolean hideSummary;
    Boolean suppressAggregation;

    List<AssetTree> children;

    /**
     * Children start as an empty list so callers can append without a null check; summarize
     * defaults to true and the other flags to false.
     */
    public AssetTree() {
        this.children = new ArrayList<>();
        this.showHighlighted = false;
        this.summarize = true;
        this.hideSummary = false;
        this.suppressAggregation = false;
    }

    // A missing severity is stored as 0
    public void setSeverity(Integer severity) {
        this.severity = severity == null ? 0 : severity;
    }

}
