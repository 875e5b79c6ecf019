/*
 * Mutable pair of a server-group id and a nullable integer control, with Lombok accessors only.
 */
package com.welrozo.telemetry.service.coralnms.scada_assets.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ServerGroupModel
{
    private String serverGroupId;

    private Integer control;
}
