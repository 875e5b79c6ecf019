/*
 * Plain mutable holder for retention settings: one policy each for raw and processed CDR data plus
 * a list of truncate settings, all null until set.
 */
package com.welrozo.telemetry.model.retention;

import java.util.List;

public class DbRetentionConfig {
    private RetentionPolicy rawCdr;
    private RetentionPolicy processedCdr;
    private List<TruncateConfig> truncateTables;

    public DbRetentionConfig(){}

    public RetentionPolicy getRawCdr() { return rawCdr; }
    public void setRawCdr(RetentionPolicy rawCdr) { this.rawCdr = rawCdr; }

    public RetentionPolicy getProcessedCdr() { return processedCdr; }
    public void setProcessedCdr(RetentionPolicy processedCdr) { this.processedCdr = processedCdr; }

    /**
     * Returns the stored list itself, so caller edits change this config.
     */
    public List<TruncateConfig> getTruncateTables() { return truncateTables; }
    public void setTruncateTables(List<TruncateConfig> truncateTables) { this.truncateTables = truncateTables; }
}
