/*
 * Pairs a category label with an integer value; the all-args constructor takes the category first.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class AssetSummaryModel {
    private String category;
    private Integer value;
}
