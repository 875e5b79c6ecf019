package com.welrozo.telemetry.model.retention;

/**
 * A table whose rows older than the cutoff are deleted. name may carry the schema
 * ("schema.table"). fileName names the column that holds file paths and may be null. epochType
 * "timestamp" compares the column as a timestamp; null or any other value compares epoch seconds.
 */
public class TableConfig {
    private String name;
    private String epochColumn;
    private String fileName;
    private String epochType;

    public TableConfig(){}

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getEpochColumn() { return epochColumn; }
    public void setEpochColumn(String epochColumn) { this.epochColumn = epochColumn; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getEpochType() { return epochType; }
    public void setEpochType(String epochType) { this.epochType = epochType; }
}
