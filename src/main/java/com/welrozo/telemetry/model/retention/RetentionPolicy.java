package com.welrozo.telemetry.model.retention;

import java.util.List;

/**
 * One retention group of db-retention.json (rawCdr or processedCdr): the databases whose tables
 * are cleaned with the same number of days. The list stays null when the key is absent.
 */
public class RetentionPolicy {
    private List<DatabaseConfig> databases;

    public RetentionPolicy(){}

    public List<DatabaseConfig> getDatabases() { return databases; }
    public void setDatabases(List<DatabaseConfig> databases) { this.databases = databases; }
}
