package com.welrozo.telemetry.model.retention;

import java.util.List;

/**
 * The tables emptied in one database by the truncate step of the retention cleanup.
 */
public class TruncateConfig {
    private String database;
    private List<String> tables;

    public TruncateConfig(){}

    public String getDatabase() { return database; }
    public void setDatabase(String database) { this.database = database; }

    public List<String> getTables() { return tables; }
    public void setTables(List<String> tables) { this.tables = tables; }
}
