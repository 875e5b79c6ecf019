/*
 * Implements the EAMS operations on top of EAMSRepository, where each record is looked up by MAC
 * address and holds a system-info JSON text and a hardware-component JSON text. Every method
 * catches its own exceptions and reports through a RequestResponse, with status 0 for success and
 * -1 for any failure, so callers see errors as a status code rather than a thrown exception.
 * Writes and deletes are annotated to run in transactions on the telemetryTransactionManager. The
 * two reads carry no transaction annotation. Within this class a record is created only by
 * setSystemInfo, so setDeviceInfo and deleteDeviceInfo find nothing for a MAC address until that
 * has run.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.main.entity.EAMSEntity;
import com.welrozo.telemetry.db.telemetry.main.repository.EAMSRepository;
import com.welrozo.telemetry.helper.RequestResponse;

import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EAMSService implements EAMSServiceInterface {
    private static final Logger logger = LogManager.getLogger(EAMSService.class);

    private final EAMSRepository eamsRepository;

    public EAMSService(EAMSRepository eamsRepository) {
        this.eamsRepository = eamsRepository;
    }

    @Override
    @Transactional(transactionManager = "telemetryTransactionManager")
    public RequestResponse setSystemInfo(String macAddress, String systemInfoJson) {
        RequestResponse response = new RequestResponse();
        try {
            // An existing row is updated in place and keeps its hardware-component JSON. Otherwise
            // a new row is built holding only the MAC address and the system info.
            Optional<EAMSEntity> existingOpt = eamsRepository.findByMacAddress(macAddress);

            EAMSEntity entity;

            if (existingOpt.isPresent()) {
                // Update existing
                entity = existingOpt.get();
                entity.setSystemInfoJson(systemInfoJson);
                logger.info("Updating system info for macAddress={}", macAddress);
            } else {
                // Create new
                entity = new EAMSEntity();
                entity.setMacAddress(macAddress);
                entity.setSystemInfoJson(systemInfoJson);
                logger.info("Creating system info for macAddress={}", macAddress);
            }

            // Called for both the new and the updated entity. Success is reported only after this
            // returns without throwing.
            eamsRepository.save(entity);

            response.setStatus(0);
            response.setMessage("SUCCESS");
            response.setMessageDetail("System info created or updated successfully.");
        } catch (Exception e) {
            logger.error("Exception in setSystemInfo for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Error saving system info.");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    @Override
    public RequestResponse getAllSystemInfo() {
        RequestResponse response = new RequestResponse();
        try {
            // Returns every row with both JSON fields as stored strings. An empty table still
            // counts as success and yields an empty list.
            List<EAMSEntity> entities = eamsRepository.findAll();

            logger.info("System info retrieved successfully. Total records={}", entities.size());

            response.setStatus(0);
            response.setData(entities);
            response.setMessage("SUCCESS");
            response.setMessageDetail("System info retrieved successfully.");
        } catch (Exception e) {
            logger.error("Exception in getAllSystemInfo", e);
            response.setStatus(-1);
            response.setMessage("Error retrieving system info.");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    @Override
    public RequestResponse getSystemInfo(String macAddress) {
        RequestResponse response = new RequestResponse();
        try {
            Optional<EAMSEntity> entity = eamsRepository.findByMacAddress(macAddress);

            if (entity.isPresent()) {
                logger.info("System info retrieved for macAddress={}", macAddress);
                response.setStatus(0);
                response.setData(entity.get());
                response.setMessage("SUCCESS");
                response.setMessageDetail("System info retrieved successfully.");
            } else {
                logger.warn("No system info found for macAddress={}", macAddress);
                // Not-found uses the same -1 as a caught exception and sets no messageDetail, so
                // callers can tell the two apart only by the message text.
                response.setStatus(-1);
                response.setMessage("System info not found for the given MAC address.");
            }
        } catch (Exception e) {
            logger.error("Exception in getSystemInfo for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Error retrieving system info.");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    @Override
    @Transactional(transactionManager = "telemetryTransactionManager")
    public RequestResponse setDeviceInfo(String macAddress, String deviceInfoJson) {
        RequestResponse response = new RequestResponse();
        try {
            // Unlike setSystemInfo there is no create branch: without an existing row nothing is
            // saved and -1 is returned.
            Optional<EAMSEntity> existingOpt = eamsRepository.findByMacAddress(macAddress);

            if (existingOpt.isPresent()) {
                EAMSEntity entity = existingOpt.get();
                // Only the hardware-component field changes; the system-info JSON already on the
                // row is left as it was.
                entity.setHardwareComponentJson(deviceInfoJson);
                eamsRepository.save(entity);

                logger.info("Updating device info for macAddress={}", macAddress);
                response.setStatus(0);
                response.setMessage("SUCCESS");
                response.setMessageDetail("Device info updated successfully.");
            } else {
                logger.warn("No existing record found for macAddress={}", macAddress);
                response.setStatus(-1);
                response.setMessage("No existing record found for the given MAC address.");
            }
        } catch (Exception e) {
            logger.error("Exception in setDeviceInfo for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Error updating device info.");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

    @Override
    @Transactional(transactionManager = "telemetryTransactionManager")
    public RequestResponse deleteDeviceInfo(String macAddress) {
        RequestResponse response = new RequestResponse();
        try {
            // The existence check runs first so a missing address gets its own message instead of
            // reaching the zero-rows case below.
            Optional<EAMSEntity> existingOpt = eamsRepository.findByMacAddress(macAddress);

            if (!existingOpt.isPresent()) {
                logger.warn("No existing record found for macAddress={}", macAddress);
                response.setStatus(-1);
                response.setMessage("No existing record found for the given MAC address.");
                return response;
            }

            // The repository returns the number of rows removed. Any positive count is success,
            // while 0 takes the failure branch even though a row was found just before.
            int deletedCount = eamsRepository.deleteByMacAddress(macAddress);

            if (deletedCount > 0) {
                logger.info("Deleted device info for macAddress={}", macAddress);
                response.setStatus(0);
                response.setMessage("SUCCESS");
                response.setMessageDetail("Device info deleted successfully.");
            } else {
                logger.warn("Delete executed but no rows affected for macAddress={}", macAddress);
                response.setStatus(-1);
                response.setMessage("Delete failed. No rows affected.");
            }
        } catch (Exception e) {
            logger.error("Exception in deleteDeviceInfo for macAddress={}", macAddress, e);
            response.setStatus(-1);
            response.setMessage("Error deleting device info.");
            response.setMessageDetail(e.getMessage());
        }
        return response;
    }

}
