package com.welrozo.telemetry.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes service, systemd, jarSource, jarDestination, logSource and
 * logDestination in that order.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OldServiceDefModel {
    private String service; // service name
    private String systemd; // systemd service file name
    private String jarSource; // source path of the .jar file
    private String jarDestination; // destination path of the .jar file
    private String logSource; // source path of the log files
    private String logDestination; // destination path of the log files
}
