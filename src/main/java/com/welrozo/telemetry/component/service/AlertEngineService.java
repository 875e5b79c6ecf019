/*
 * Keeps a single current alert record per subscriber and service, and sends an SNMP trap when that
 * alert opens, reopens or closes. raiseAlert creates or reopens the record, or refreshes an
 * already open one without a trap. closeAlert stamps the close time and sends a trap with severity
 * 0. Both methods run under the telemetry transaction manager. Whether an alert is open is carried
 * entirely by whether closedAt is null.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.main.entity.SubscriberAlertCurrent;
import com.welrozo.telemetry.db.telemetry.main.repository.SubscriberAlertCurrentRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.SnmpService;

import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AlertEngineService {

	private static final Logger logger = LoggerFactory.getLogger(AlertEngineService.class);

	@Autowired
	private SubscriberAlertCurrentRepository subscriberAlertCurrentRepository;
	@Autowired
	SnmpService snmpService;

	@Transactional(transactionManager = "telemetryTransactionManager")
	public void raiseAlert(String subscriberNumber, String service, int severity, String reason) {
		Optional<SubscriberAlertCurrent> existingAlertOpt = subscriberAlertCurrentRepository
				.findBySubscriberNumberAndService(subscriberNumber, service);
		Long currentTime = Instant.now().getEpochSecond();

		logger.debug("Alert received for subscriber: {}, service: {}, severity: {}", subscriberNumber, service,
				severity);
		if (existingAlertOpt.isPresent()) {

			SubscriberAlertCurrent alert = existingAlertOpt.get();
			if (alert.getClosedAt() != null) {

				logger.info("Reopening alert for subscriber: {}, service: {}", subscriberNumber, service);
				alert.setOpenedAt(currentTime);
				alert.setLastSeenAt(currentTime);
				alert.setClosedAt(null);
				alert.setSeverity(severity);
				alert.setReason(reason);
				// A new history id marks each reopening as a separate occurrence, even though the
				// same row is saved again.
				alert.setHistoryId(UUID.randomUUID().toString());
				
				// The row is saved before the trap is sent; if the trap call throws a runtime
				// exception, Spring's default rules roll the save back.
				subscriberAlertCurrentRepository.save(alert);
				snmpService.sendTrapToTelemetry(currentTime, Constants.SNMP_AGENT_CALL_SERVER_SUBSCRIBER_TRAP, service, "", "", "",
						severity,subscriberNumber);
			} else {
				alert.setLastSeenAt(currentTime);
				alert.setSeverity(severity); 
				alert.setReason(reason);
				subscriberAlertCurrentRepository.save(alert);
			}

		} else {
			logger.info("Opening new alert for subscriber: {}, service: {}", subscriberNumber, service);
			SubscriberAlertCurrent newAlert = new SubscriberAlertCurrent();
			newAlert.setSubscriberNumber(subscriberNumber);
			newAlert.setService(service);
			newAlert.setSeverity(severity);
			newAlert.setOpenedAt(currentTime);
			newAlert.setLastSeenAt(currentTime);
			newAlert.setReason(reason);
			newAlert.setHistoryId(UUID.randomUUID().toString());
			subscriberAlertCurrentRepository.save(newAlert);
			snmpService.sendTrapToTelemetry(currentTime, Constants.SNMP_AGENT_CALL_SERVER_SUBSCRIBER_TRAP, service, "", "", "",
					severity,subscriberNumber);

		}
	}

	@Transactional(transactionManager = "telemetryTransactionManager")
	public void closeAlert(String subscriberNumber, String service) {
		Optional<SubscriberAlertCurrent> existingAlert = subscriberAlertCurrentRepository
				.findBySubscriberNumberAndService(subscriberNumber, service);
		Long currentTime = Instant.now().getEpochSecond();

		logger.debug("Closing alert for subscriber: {}, service: {}", subscriberNumber, service);
		if (existingAlert.isPresent()) {
			SubscriberAlertCurrent alert = existingAlert.get();
			if (alert.getClosedAt() == null) {
				logger.info("Closing alert for subscriber: {}, service: {}", subscriberNumber, service);

				alert.setClosedAt(currentTime);
				alert.setReason("");
				subscriberAlertCurrentRepository.save(alert);
				// The trap carries severity 0 whatever the stored severity is, and the stored
				// severity is left unchanged.
				snmpService.sendTrapToTelemetry(currentTime, Constants.SNMP_AGENT_CALL_SERVER_SUBSCRIBER_TRAP, service, "", "", "",
						0,subscriberNumber);
			}
		}
	}

}
