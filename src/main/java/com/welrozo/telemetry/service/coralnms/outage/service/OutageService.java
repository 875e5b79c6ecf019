/*
 * Opens and closes PORT outages for a SCADA asset as its switch port goes down or up. Each change
 * is saved through OutageRepository, and the saved outage is pushed to the events messaging topic.
 * An outage's status is false while open and true once closed.
 */
package com.welrozo.telemetry.service.coralnms.outage.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Outage;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.OutageRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.service.coralnms.scada_assets.model.SCADAAssetModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OutageService {
	@Autowired
	OutageRepository outageRepository;

	public void switchPortUp(SCADAAssetModel asset) {
		// Every open PORT outage for the node is closed, so one up event clears all the records
		// that repeated down events created.
		List<Outage> outages = outageRepository.findByNodeIdAndServiceNameAndStatus(asset.getNodeId(), "PORT", false);
		for (Outage outage : outages) {
			outage.setOutageClosedOn(System.currentTimeMillis());
			outage.setStatus(true);
			outage.setSeverityForeGroundColor(Constants.foregroundColorSeverityOK);
			outage.setSeverityBackGroundColor(Constants.backgroundColorSeverityOK);
			outageRepository.save(outage);
			Messaging.getMessagingTemplate().convertAndSend(String.format("/app/v2/messaging/topic/%s", "events"), outage);
		}

	}

	public void switchPortDown(SCADAAssetModel asset) {
		// A new record is created on each call without checking for an existing open one. Severity
		// 4 and the critical colours mark it, and the closed time stays null until switchPortUp
		// sets it.
		Outage outage = new Outage();

		outage.setNodeId(asset.getNodeId());
		outage.setNodeName(asset.getNodeName());
		outage.setIpAddress(asset.getIpAddress());
		outage.setCategory(asset.getCategory());
		outage.setOid(asset.getOid());
		outage.setStatus(false);
		outage.setSwitchIP(asset.getSwitchIP());
		outage.setSwitchPort(asset.getSwitchPort());
		outage.setStackId(asset.getStackId());
		outage.setLocation(asset.getLocation());
		outage.setSeverity(4);
		outage.setServiceName("PORT");
		outage.setSeverityForeGroundColor(Constants.foregroundColorSeverityCritical);
		outage.setSeverityBackGroundColor(Constants.backgroundColorSeverityCritical);

		outage.setOutageReportedOn(System.currentTimeMillis());
		outage.setOutageClosedOn(null);

		outageRepository.save(outage);
		Messaging.getMessagingTemplate().convertAndSend(String.format("/app/v2/messaging/topic/%s", "events"), outage);


	}

}
