package com.welrozo.telemetry.model.retention;

import java.util.List;

/**
 * A PostgreSQL database on 127.0.0.1:5432, named by name, and the tables cleaned in it.
 */
public class DatabaseConfig {
    private String name;
    private List<TableConfig> tables;

    public DatabaseConfig(){}

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public List<TableConfig> getTables() { return tables; }
    public void setTables(List<TableConfig> tables) { this.tables = tables; }
}
