/*
 * Keeps one registration-alert row per extension in step with register and deregister events. A
 * register event either refreshes the existing row or creates one, copying the extension type from
 * the telephony extension table. A deregister event only flips the status of a row that already
 * exists. The constructor publishes the instance through a static handle in Constants so that code
 * outside Spring injection can call it.
 */
package com.welrozo.telemetry.service.messaging.service;

import com.welrozo.telemetry.db.telemetry.main.entity.RegistrationAlert;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.ExtensionRegistrationsEventModel;

import java.time.Instant;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ExtensionDetailsService {
	private static final Logger logger = LogManager.getLogger(ExtensionDetailsService.class);

	@Autowired
	private RegistrationAlertRepository registrationAlertRepository;

	@Autowired
	private ExtensionRepository extensionRepository;

	public ExtensionDetailsService() {
		logger.info("Extension Registration Details Service Started");
		// This runs before Spring injects the repository fields, so the handle must not be used
		// until the bean is fully built.
		Constants.extensionDetailsService = this;
	}

	public void createRegisteredExtension(ExtensionRegistrationsEventModel data) {

		logger.info("Extension Registered data : {}", data);

		Optional<RegistrationAlert> isExtensionPresent = registrationAlertRepository.findByExtension(data.getExtension());

		if(isExtensionPresent.isPresent()) {
			RegistrationAlert updatedExtension = isExtensionPresent.get();
			// Expiry is the current epoch second plus the event's expire time, e.g. now 1000 and
			// expire 3600 give 4600; the created epoch and extension type keep the values first
			// stored.
			updatedExtension.setRegistrationExpiresEpoch(Instant.now().getEpochSecond() + data.getExpireTime());
			updatedExtension.setExtensionStatus(true);
			updatedExtension.setAlertStatusUpdatedEpoch(Instant.now().getEpochSecond());
			updatedExtension.setIpAddress(data.getIpAddress());
			updatedExtension.setPort(data.getPort());
			registrationAlertRepository.save(updatedExtension);
			logger.info("Update Extension Details Success for : {}", data.getExtension());
		} else {

			RegistrationAlert newExtension = new RegistrationAlert();
			newExtension.setExtension(data.getExtension());
			newExtension.setAlertCreatedEpoch(Instant.now().getEpochSecond());
			newExtension.setExtensionStatus(true);
			newExtension.setIpAddress(data.getIpAddress());
			newExtension.setRegistrationExpiresEpoch(Instant.now().getEpochSecond() + data.getExpireTime());
			newExtension.setAlertStatusUpdatedEpoch(Instant.now().getEpochSecond());
			newExtension.setPort(data.getPort());

			// The type is looked up only when the row is first created; a missing extension or a
			// blank type stores an empty string rather than null.
			Optional<Extension> extensionPresent = extensionRepository.findByExtension(newExtension.getExtension());

			if( extensionPresent.isPresent() && StringUtils.hasText(extensionPresent.get().getExtensionType())) {
				newExtension.setExtensionType(extensionPresent.get().getExtensionType());
			} else {
				newExtension.setExtensionType("");
			}

			registrationAlertRepository.save(newExtension);
			logger.info("Extension Details Created Success for : {}", data.getExtension());
		}
	}

	public void updateRegisteredExtension(ExtensionRegistrationsEventModel data) {

		logger.info("Extension De Registered data : {}", data.getExtension());

		// Deregistration never creates a row; expiry, address and port keep their last registered
		// values, and only the status and its timestamp change.
		Optional<RegistrationAlert> isExtensionPresent = registrationAlertRepository.findByExtension(data.getExtension());

		if (isExtensionPresent.isPresent()) {
			RegistrationAlert updatedExtension = isExtensionPresent.get();
			updatedExtension.setExtensionStatus(false);
			updatedExtension.setAlertStatusUpdatedEpoch(Instant.now().getEpochSecond());
			registrationAlertRepository.save(updatedExtension);
		} else {
			logger.info("Extension is not present with extension no :{}", data.getExtension());
		}
	}
}
