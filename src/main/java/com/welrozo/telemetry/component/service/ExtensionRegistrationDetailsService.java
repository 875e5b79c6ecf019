/*
 * Converts every stored registration alert row into a display model for extension registration
 * listings, reading the whole table on each call.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.main.entity.RegistrationAlert;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;
import com.welrozo.telemetry.model.ExtensionRegistrationDetailsModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
/**
 * This service will be used to fecth extension registration details of all registered extension.
 */
public class ExtensionRegistrationDetailsService {
    private static final Logger logger = LogManager.getLogger(ExtensionRegistrationDetailsService.class);

    @Autowired
    private RegistrationAlertRepository registrationAlertRepository;

    /**
     * Retrieves a list of extension registration details from the monitoring database.
     *
     * @return A list of {@link ExtensionRegistrationDetailsModel} objects representing the currently registered extension details.
     */
    public List<ExtensionRegistrationDetailsModel> getExtensionDetails() {
        ExtensionRegistrationDetailsModel extensionValue;
        List<ExtensionRegistrationDetailsModel> returnValue = new ArrayList<>();
        try {
            // The findAll result is cast to List; an empty table only logs and returns an empty
            // list.
            List<RegistrationAlert> registeredExtension = (List<RegistrationAlert>) registrationAlertRepository.findAll();

            if(registeredExtension.isEmpty()) {
                logger.info("Extension List is Empty.");
            } else {
                for(RegistrationAlert extension : registeredExtension) {
                    extensionValue = new ExtensionRegistrationDetailsModel();
                    extensionValue.setExtension(extension.getExtension());
                    extensionValue.setExtensionType(extension.getExtensionType());
                    // Only Boolean.TRUE reads as Registered, and false or null both report Not
                    // Registered.
                    extensionValue.setExtensionStatus(Boolean.TRUE.equals(extension.getExtensionStatus()) ? "Registered" : "Not Registered");               
                    extensionValue.setAlertStatusUpdated(extension.getAlertStatusUpdatedEpoch());
                    // Last-modified and alert-status-updated both take the alert status updated
                    // epoch.
                    extensionValue.setLastModified(extension.getAlertStatusUpdatedEpoch());
                    extensionValue.setAlertStatusUpdated(extension.getAlertStatusUpdatedEpoch());
                    extensionValue.setRegistrationExpires(extension.getRegistrationExpiresEpoch());
                    extensionValue.setConnectionAlertEpoch(extension.getConnectionAlertEpoch());
                    // A null port becomes 0 and a blank or null address becomes an empty string,
                    // so the model never carries null for these two.
                    extensionValue.setPort((extension.getPort() == null) ? 0 : extension.getPort().intValue());
                    extensionValue.setIpAddress(StringUtils.hasText(extension.getIpAddress()) ? extension.getIpAddress() : "");
                    returnValue.add(extensionValue);
                }
            }
        } catch(Exception e) {
            // Any failure, including the repository read, is logged and rethrown as
            // IllegalStateException, so callers get an exception rather than a partial list.
            logger.error("Unable to compute registered extension {} {}", e.getMessage(), e);
            throw new IllegalStateException("Unable to compute registered extension", e);
        }
        return returnValue;
    }
}
