/*
 * Plain data holder, with Lombok-generated getters, setters and constructors, for one container's
 * id, image, command, status, health, ports and uptime, all as text.
 */
package com.welrozo.telemetry.service.coralnms.nf_container.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class NFContainerModel {

    private String containerId;
    private String image;
    private String command;
    private String created;
    private String status;
    private String containerName;
    private String healthStatus;
    private String ports;
    private String uptime;

}
