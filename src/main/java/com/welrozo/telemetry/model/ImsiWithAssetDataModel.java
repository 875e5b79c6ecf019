/*
 * Pairs a SCADAAsset entity with an IMSI entity so that both travel as one object.
 */
package com.welrozo.telemetry.model;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImsiWithAssetDataModel {
	private SCADAAsset scadaAsset;
	private IMSI imsiData;
}
