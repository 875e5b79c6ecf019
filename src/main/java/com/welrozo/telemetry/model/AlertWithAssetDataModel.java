/*
 * Pairs one SCADAAsset entity with a list of Alert entities so both travel together; Lombok
 * supplies only getters and setters.
 */
package com.welrozo.telemetry.model;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.main.entity.Alert;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlertWithAssetDataModel {
    private SCADAAsset scadaAsset;
    private List<Alert> alertData;
}
