package com.welrozo.telemetry.model.interface_model;

/**
 * Read-only view with one count per category and no setters.
 */
public interface IAssetSummaryModel {

    String getCategory();

    Integer getCount();

    /**
     * The count as the outage summaries' queries name it ("value"); null for the asset summaries.
     */
    Integer getValue();
}
