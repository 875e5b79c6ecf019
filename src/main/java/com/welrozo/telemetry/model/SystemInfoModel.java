package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * SystemInfoModel to store the system information
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SystemInfoModel {
	
    // Formatted uptime
    private String uptime;

    // System metrics
    private String loadAverage1min;
    private String loadAverage5min;
    private String loadAverage15min;
    private String cpuUser;
    private String cpuSystem;
    private String cpuIdle;
    private String cpuUtilization;

    // Raw uptime value
    private Long uptimeRaw;

    // Connection Status
    private String status;

    /**
     * Metrics start as "N/A", so a caller that knows only uptime never returns null metric
     * strings.
     */
    public SystemInfoModel(String uptime, Long uptimeRaw, String status) {
        this.uptime = uptime;
        this.uptimeRaw = uptimeRaw;
        this.status = status;
        // Set default values for system metrics
        this.loadAverage1min = "N/A";
        this.loadAverage5min = "N/A";
        this.loadAverage15min = "N/A";
        this.cpuUser = "N/A";
        this.cpuSystem = "N/A";
        this.cpuIdle = "N/A";
        this.cpuUtilization = "N/A";
    }

    /**
     * For when no uptime is known: uptimeRaw stays null while every string field, including
     * uptime, reads "N/A".
     */
    public SystemInfoModel(String status) {
        this.status = status;
        // Set default values for all fields except the raw uptime
        this.uptime = "N/A";
        this.loadAverage1min = "N/A";
        this.loadAverage5min = "N/A";
        this.loadAverage15min = "N/A";
        this.cpuUser = "N/A";
        this.cpuSystem = "N/A";
        this.cpuIdle = "N/A";
        this.cpuUtilization = "N/A";
    }

}
