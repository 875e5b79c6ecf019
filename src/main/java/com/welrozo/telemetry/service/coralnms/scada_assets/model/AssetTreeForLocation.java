/*
 * Result for one location's asset tree, holding a display mode and a list of AssetTree roots that
 * starts empty rather than null.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssetTreeForLocation {
    private String displayMode;
    List<AssetTree> tree;
    public AssetTreeForLocation() {
        this.tree = new ArrayList<>();
    }
}
