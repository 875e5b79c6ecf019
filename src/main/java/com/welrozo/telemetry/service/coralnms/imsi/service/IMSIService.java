/*
 * Stores an incoming IMSI record with its SCADA asset, inserting or updating each one by its UUID.
 * The asset is handled first, so that the saved asset entity can be attached to the IMSI before
 * the IMSI is saved. The result comes back as a RequestResponse whose status is 0 on success and
 * -1 when input is missing or any exception is thrown.
 */
package com.welrozo.telemetry.service.coralnms.imsi.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.helper.SpringHelper;
import com.welrozo.telemetry.model.ImsiWithAssetDataModel;

import java.util.Arrays;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IMSIService {

    private static final Logger logger = LogManager.getLogger(IMSIService.class);

    @Autowired
    private IMSIRepository imsiRepository;

    @Autowired
    private SCADAAssetRepository scadaAssetRepository;

    public RequestResponse createReceivedImsiData(ImsiWithAssetDataModel imsiData) {
        logger.info("Processing received IMSI data...");
        RequestResponse response = new RequestResponse();
        try {
            // If imsiData itself is null, this throws inside the try block and ends in the generic
            // failure response.
            SCADAAsset asset = imsiData.getScadaAsset();
            IMSI imsiDetails = imsiData.getImsiData();

            // Both parts are required; if either is null the method returns status -1 before any
            // repository is touched.
            if (asset == null || imsiDetails == null) {
                response.setStatus(-1);
                response.setMessage("Invalid data: SCADAAsset or IMSI missing");
                return response;
            }

            Optional<SCADAAsset> existingAsset = scadaAssetRepository.findByUuid(asset.getUuid());

            SCADAAsset scadaAsset=null;
            if (existingAsset.isPresent()) {
                scadaAsset = existingAsset.get();
                // Copies the incoming values onto the stored asset, leaving out "id", so the
                // stored primary key is kept and the save updates the existing row.
                SpringHelper.copyAllPropertiesExcept(asset, scadaAsset, Arrays.asList("id"));
                scadaAssetRepository.save(scadaAsset);
                logger.info("Existing asset updated with ID: {}", existingAsset.get().getId());
            } else {
                // Clearing any id the sender supplied makes save treat the asset as new rather
                // than aiming at a row chosen by that id.
                asset.setId(null);
                // The instance returned by save is kept because it is the persisted one that the
                // IMSI must reference.
                scadaAsset = scadaAssetRepository.save(asset);
                logger.info("New asset saved with ID: {}", scadaAsset.getId());
            }

            Optional<IMSI> existingIMSI = imsiRepository.findByUuid(imsiDetails.getUuid());
            if (existingIMSI.isPresent()) {
                IMSI imsiToSave = existingIMSI.get();
                SpringHelper.copyAllPropertiesExcept(imsiDetails, imsiToSave, Arrays.asList("id"));
                // The IMSI is always pointed at the resolved asset, so an asset reference in the
                // incoming IMSI does not survive the copy.
                imsiToSave.setAsset(scadaAsset);
                imsiRepository.save(imsiToSave);

            } else {
                imsiDetails.setAsset(scadaAsset);
                imsiRepository.save(imsiDetails);
                logger.info("New alert saved, marked for sync: {}", imsiDetails.getUuid());
            }

            response.setStatus(0);
            response.setMessage("IMSI Data saved successfully");
            response.setMessageDetail("IMSI linked to SCADAAsset and marked as synced");
            logger.info(response.getMessage());
        } catch (Exception e) {
            response.setStatus(-1);
            response.setMessage("Failed to save IMSI data");
            response.setMessageDetail("Error occurred while saving IMSI. Contact administrator.");
            logger.error("Error saving IMSI Data: {}", response.getMessageDetail(), e);
        }
        return response;
    }

}
