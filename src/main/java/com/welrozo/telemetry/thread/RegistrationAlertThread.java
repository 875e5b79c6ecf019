/*
 * Keeps a table of registration alerts in step with SIP registration state for phone, agent and
 * fax extensions, and marks extensions down when their SCADA asset has an open ICMP alert. Every
 * 10 seconds run reads all extensions. For each eligible one, processExtension compares the SIP
 * registration record with the stored alert, updateAlert or createNewAlert writes the result, and
 * a linked IMSI row's connected flag is mirrored. After the extension pass,
 * handleScadaaAssetsStatus forces extensions listed on ICMP-alerted assets into a disconnected
 * state. Because that pass runs second, its marks win within a cycle, and the next cycle's
 * extension pass can switch a registered extension back to connected.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.SCADAAsset;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.SCADAAssetRepository;
import com.welrozo.telemetry.db.telemetry.main.entity.Alert;
import com.welrozo.telemetry.db.telemetry.main.entity.RegistrationAlert;
import com.welrozo.telemetry.db.telemetry.main.repository.AlertRepository;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;
import com.welrozo.telemetry.db.telephony.main.entity.SipRegistrations;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.telephony.repository.LocationInSwitchRepository;
import com.welrozo.telemetry.db.telephony.repository.SipRegistrationRepository;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class RegistrationAlertThread implements Runnable {
  private static final Logger logger = LogManager.getLogger(RegistrationAlertThread.class);
  private RegistrationAlertRepository registrationAlertRepository;
  private ExtensionRepository extensionRepository;
  private LocationInSwitchRepository locationInSwitchRepository;
  private SipRegistrationRepository sipRegistrationRepository;
  private IMSIRepository imsiRepository;
  private SCADAAssetRepository scadaAssetRepository;
  private AlertRepository alertRepository;
  /**
   * The flag is static, so every instance shares it, and nothing in this class clears it.
   */
  private static boolean isRunning = true;

  public RegistrationAlertThread(
          RegistrationAlertRepository registrationAlertRepository,
          ExtensionRepository extensionRepository,
          SipRegistrationRepository sipRegistrationRepository,
          LocationInSwitchRepository locationInSwitchRepository,
          IMSIRepository imsiRepository,
          SCADAAssetRepository scadaAssetRepository,
          AlertRepository alertRepository) {
    this.registrationAlertRepository = registrationAlertRepository;
    this.extensionRepository = extensionRepository;
    this.sipRegistrationRepository = sipRegistrationRepository;
    this.locationInSwitchRepository = locationInSwitchRepository;
    this.imsiRepository = imsiRepository;
    this.scadaAssetRepository = scadaAssetRepository;
    this.alertRepository = alertRepository;

  }

  @Override
  public void run() {
    // The try wraps the whole loop, so any exception that escapes a cycle is logged and ends this
    // run call instead of moving on to the next cycle.
    try {
      while (isRunning) {
        List<Extension> extensionsList = (List<Extension>) extensionRepository.findAll();
        if (!extensionsList.isEmpty()) {
          for (Extension extensionDetails : extensionsList) {
            // hasText guards the type against null or blank values before the case-insensitive
            // match on phone, agent or fax; all other types are skipped.
            if (StringUtils.hasText(extensionDetails.getExtensionType()) && (extensionDetails.getExtensionType().equalsIgnoreCase("phone") || extensionDetails.getExtensionType().equalsIgnoreCase("agent") || extensionDetails.getExtensionType().equalsIgnoreCase("fax"))) {
              processExtension(extensionDetails);
            }
          }
        } else {
          logger.info("Extension List is Empty For Process.");
        }
        // This runs after the extension pass in each cycle, so its disconnected marks override
        // registration results until the next cycle.
        handleScadaaAssetsStatus();
        Thread.sleep(10000);
      }
    } catch (Exception e) {
      logger.error("Error processing registration alerts. Thread will restart in a few seconds: {}", e.getMessage(), e);
      Thread.currentThread().interrupt();
    }
  }

  private void processExtension(Extension extensionDetails) {
    try {
      Optional<RegistrationAlert> alertDetails = registrationAlertRepository.findByExtension(extensionDetails.getExtension());
      Optional<SipRegistrations> sipRegistrationDetails = sipRegistrationRepository.findBySipUser(extensionDetails.getExtension());
      Long extensionExpiresTime = null;
      boolean isRegistered = false;
      Long extensionUpdateTime = null;
      // Any SIP registration row for the extension counts as registered, whatever its expiry
      // value.
      if (sipRegistrationDetails.isPresent()) {
        isRegistered = true;
        if (sipRegistrationDetails.get().getExpires() != null) {
          // The expiry also serves as the status update time, so the alert's update time follows
          // the registration's expiry rather than the wall clock.
          extensionExpiresTime = sipRegistrationDetails.get().getExpires();
          extensionUpdateTime = sipRegistrationDetails.get().getExpires();
        } else {
          // With no expiry recorded, the expiry is assumed to be one hour from now and the update
          // time stays null.
          extensionExpiresTime = Instant.now().getEpochSecond() + 3600;
        }
      }

      if (alertDetails.isPresent()) {
        updateAlert(alertDetails.get(), isRegistered, extensionExpiresTime, extensionUpdateTime);
      } else {
        createNewAlert(extensionDetails, isRegistered, extensionExpiresTime, extensionUpdateTime);
      }
      Optional<IMSI> imsiDetails = imsiRepository.findByExtensionNumber(extensionDetails.getExtension());
      // Only IMSI rows with registration type 2 are kept in step; the null check stops the
      // comparison from unboxing a null.
      if (imsiDetails.isPresent() && imsiDetails.get().getRegistrationType() != null && imsiDetails.get().getRegistrationType() == 2) {
        imsiDetails.get().setConnected(isRegistered);
        imsiRepository.save(imsiDetails.get());
      }
    } catch (Exception e) {
      // Catching here keeps one failing extension from stopping the rest of the pass.
      logger.error("Error while processing Extension : {} {} {}", extensionDetails.getExtension(), e.getMessage(), e);
    }
  }

  private void handleScadaaAssetsStatus() {
    List<SCADAAsset> assetsList = scadaAssetRepository.findAll();
    try {
      if (!assetsList.isEmpty()) {
        for (SCADAAsset asset : assetsList) {
          List<Alert> assetAlerts = alertRepository.findByAssetId(asset.getId());
          if (!assetAlerts.isEmpty()) {
            // The last element of the list is taken as the most recent alert, so this depends on
            // the order findByAssetId returns.
            Alert lastAlert = assetAlerts.get(assetAlerts.size() - 1);
            if (lastAlert.getServiceCode().equalsIgnoreCase("ICMP")) {
              // Only an unclosed ICMP alert on an asset that lists extension numbers triggers the
              // override.
              if (lastAlert.getAlertClosedOn() == null && StringUtils.hasText(asset.getExtensionNumber())) {
                // Extensions are split on bare commas with no trimming, so "101,102" gives two
                // keys, and any surrounding spaces stay part of each key.
                String[] extensionList = asset.getExtensionNumber().split(",");

                for (String extension : extensionList) {
                  logger.info("Checking alert for extension: {}", extension);

                  Optional<RegistrationAlert> alertOpt = registrationAlertRepository.findByExtension(extension);
                  if (alertOpt.isPresent()) {
                    RegistrationAlert regAlert = alertOpt.get();
                    // The connection alert time is taken from when the ICMP alert was generated,
                    // not from the current time.
                    regAlert.setConnectionAlertEpoch(lastAlert.getAlertGeneratedOn());
                    regAlert.setExtensionStatus(false);
                    registrationAlertRepository.save(regAlert);
                    logger.info("Updated alert for asset id : {} with extension: {}", lastAlert.getAssetId(), extension);
                  } else {
                    RegistrationAlert newAlert = new RegistrationAlert();
                    newAlert.setExtension(extension);
                    newAlert.setExtensionType(asset.getCategory());
                    newAlert.setAlertCreatedEpoch(Instant.now().getEpochSecond());
                    newAlert.setExtensionStatus(false);
                    newAlert.setConnectionAlertEpoch(lastAlert.getAlertGeneratedOn());
                    newAlert.setAlertStatusUpdatedEpoch(lastAlert.getAlertGeneratedOn());
                    // New rows get a one-hour provisional expiry, the same fallback used for
                    // registrations that have no expiry.
                    newAlert.setRegistrationExpiresEpoch(Instant.now().getEpochSecond() + 3600);
                    registrationAlertRepository.save(newAlert);
                    logger.info("Created New alert for asset id : {} with extension : {}", lastAlert.getAssetId(), extension);
                  }
                }
              }
            }
          }
        }
      } else {
        logger.info("No SCADA assets found.");
      }
    } catch (Exception e) {
      logger.error("Error while updating status for SCADAAsset. Details: {} {}", e.getMessage(), e);
    }
  }

  /**
   * There are three outcomes. A registered extension whose status is FALSE is switched to
   * connected with the new expiry and update time. A registered extension in any other status is
   * rewritten only when a stored non-null expiry differs from the new one, and that also clears
   * the connection alert time. An unregistered extension is marked disconnected, stamped with the
   * current time, and saved on every cycle. For example, a stored expiry of 1000 with a new expiry
   * of 1600 takes the second path, while a stored null expiry leaves the row untouched.
   */
  private void updateAlert(RegistrationAlert alert, boolean isRegistered, Long extensionExpiresTime, Long extensionUpdateTime) {
    try {
      if (isRegistered) {
        // Boolean.FALSE.equals treats a null status as not false, so a null status goes to the
        // expiry comparison instead of the reconnect branch.
        if (Boolean.FALSE.equals(alert.getExtensionStatus())) {
          alert.setExtensionStatus(true);
          alert.setRegistrationExpiresEpoch(extensionExpiresTime);
          alert.setAlertStatusUpdatedEpoch(extensionUpdateTime);
          registrationAlertRepository.save(alert);
          logger.info("Alert updated: {} registered", alert.getExtension());
        } else if (alert.getRegistrationExpiresEpoch() != null && !alert.getRegistrationExpiresEpoch().equals(extensionExpiresTime)) {
          alert.setRegistrationExpiresEpoch(extensionExpiresTime);
          alert.setAlertStatusUpdatedEpoch(extensionUpdateTime);
          alert.setConnectionAlertEpoch(null);
          registrationAlertRepository.save(alert);
          logger.info("Alert expiration updated: {}", alert.getExtension());
        }
      } else {
        alert.setExtensionStatus(false);
        alert.setAlertStatusUpdatedEpoch(Instant.now().getEpochSecond());
        registrationAlertRepository.save(alert);
        logger.info("Alert updated: {} unregistered", alert.getExtension());
      }
    } catch (Exception e) {
      logger.error("Error While creating new Alert for : {} {} {}", alert.getExtension(), e.getMessage(), e);
    }
  }

  /**
   * The new row's status is the current registration result. Its connection alert time is left
   * unset, and its update time may be null when the registration carried no expiry.
   */
  private void createNewAlert(Extension extensionDetails, boolean isRegistered, Long extensionExpiresTime, Long extensionUpdateTime) {
    RegistrationAlert newAlert = new RegistrationAlert();
    try {
      newAlert.setExtension(extensionDetails.getExtension());
      newAlert.setExtensionType(extensionDetails.getExtensionType());
      newAlert.setAlertCreatedEpoch(Instant.now().getEpochSecond());
      newAlert.setExtensionStatus(isRegistered);
      newAlert.setRegistrationExpiresEpoch(extensionExpiresTime);
      newAlert.setAlertStatusUpdatedEpoch(extensionUpdateTime);
      registrationAlertRepository.save(newAlert);
      logger.info("New alert created: {}", extensionDetails.getExtension());
    } catch (Exception e) {
      logger.error("Error While creating new Alert for : {} {} {}", extensionDetails.getExtension(), e.getMessage(), e);
    }
  }


}
