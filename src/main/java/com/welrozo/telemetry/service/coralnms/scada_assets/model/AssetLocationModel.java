/*
 * Request body for updateAssetLocation, pairing an asset id with a location id.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AssetLocationModel {
    private Long assetId;
    private Integer locationId;
}
