package com.welrozo.telemetry.model.interface_model;

/**
 * Read-only view with one count per category and no setters.
 */
public interface IAssetSummaryModel {

    String getCategory();

    Integer getCount();
}
