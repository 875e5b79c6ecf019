/*
 * Updates a stored device model from incoming device details, matched by product class. It copies
 * the OUI, manufacturer, firmware version and configuration version onto the found entity, saves
 * it, and returns the saved entity, or null when no model has that product class.
 */
package com.welrozo.telemetry.service.main.DeviceModel.service;

import com.welrozo.telemetry.db.telemetry.main.entity.DeviceModel;
import com.welrozo.telemetry.db.telemetry.main.repository.DeviceModelRepository;
import com.welrozo.telemetry.model.DeviceDetailModel;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceModelService {
    private static final Logger logger = LoggerFactory.getLogger(DeviceModelService.class);
    @Autowired
    private DeviceModelRepository repository;

    /**
     * Other fields of the entity keep their stored values. The product class is used only for the
     * lookup and is never changed.
     */
    public DeviceModel updateDeviceFromDto(DeviceDetailModel deviceDetail) {
        Optional<DeviceModel> optionalDevice = repository.findByProductClass(deviceDetail.getProductClass());

        if (optionalDevice.isPresent()) {
            // Device found, so update the details
            DeviceModel deviceEntity = optionalDevice.get();
            // Values are copied as given, so a null in the details overwrites the stored value
            // with null.
            deviceEntity.setOui(deviceDetail.getOui());
            deviceEntity.setManufacturer(deviceDetail.getManufacturer());
            deviceEntity.setFirmwareVersion(deviceDetail.getFirmware_version());
            deviceEntity.setConfigurationVersion(deviceDetail.getConfiguration_version());

            // Save the updated entity
            DeviceModel updatedDevice = repository.save(deviceEntity);
            // Logs the entity returned by save, which is the one returned to the caller.
            logger.info("Device model updated: {}", updatedDevice);
            return updatedDevice;
        } else {
            // Device not found
            logger.warn("Device with productClass {} not found.", deviceDetail.getProductClass());
            // Callers must check for null. A missing model is logged as a warning, not thrown.
            return null;
        }
    }

}
