/*
 * Runs one presence sweep over every phone, agent and fax extension, deciding for each whether a
 * PRESENCE and a CONNECTION alert is raised or closed through AlertEngineService. checkPresence
 * drives the loop and asks checkExtensionPresence, which queries the enabled registration sources
 * in a fixed order and stops at the first that knows the extension; checkMcxPresence adds a
 * keep-alive cutoff for the MCX source. For a present extension, its switch registrations and the
 * time of its last stored event decide the connection alert, with isAnalog matching user agents
 * against a configured list. The only shared state is the two static values derived from constants
 * when the class loads.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.telemetry.db.telephony.entity.LocationInSwitch;
import com.welrozo.telemetry.db.telephony.main.entity.ExtensionState;
import com.welrozo.telemetry.db.telephony.main.repository.ExtensionStateRepository;
import com.welrozo.telemetry.db.telephony.main.repository.IMSv2RegistrationRepository;
import com.welrozo.telemetry.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.telemetry.db.telephony.main.repository.SipRegistrationsRepository;
import com.welrozo.telemetry.db.telephony.main.repository.SubscriberProxyRegistrationRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.telemetry.db.telephony.repository.LocationInSwitchRepository;
import com.welrozo.telemetry.helper.Constants;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PresenceAggregatorService {
    private static final Logger logger = LoggerFactory.getLogger(PresenceAggregatorService.class);

    @Autowired private ExtensionsRepository extensionsRepository;

    @Autowired private SipRegistrationsRepository sipRegistrationsRepository;

    @Autowired private IMSv2RegistrationRepository imsV2Repository;

    @Autowired private SubscriberProxyRegistrationRepository proxyRegistrationRepository;

    @Autowired private McxParticipantRepository mcxParticipantRepo;

    @Autowired private IMSIRepository imsiRepository;

    @Autowired private AlertEngineService alertEngineService;

    @Autowired private ExtensionStateRepository extensionStateRepository;

    @Autowired private LocationInSwitchRepository locationInSwitchRepository;

    /**
     * Built once from the comma-separated constant; entries are not trimmed, so a space after a
     * comma stays part of the token matched against user agents.
     */
    private static final String[] listToSentAlert =
            Constants.EXTENSION_TYPE_LIST_TO_SENT_ALERT.split(",");
    /**
     * Multiplied by 60 and compared with differences of epoch seconds, so the constant acts as
     * minutes; a delay of 5 gives a 300-second window.
     */
    private static final Long timeDifferenceToSentAlert = Constants.EXTENSION_DELAY_TIME_FOR_ALERT * 60L;

    /**
     * Extensions are handled independently. Not present raises PRESENCE; present closes PRESENCE,
     * then raises CONNECTION when the switch has no registrations, or lets the first analog
     * registration close or raise it. When registrations exist but none is analog, the CONNECTION
     * alert is left untouched.
     */
    public void checkPresence() {
        logger.info("Starting presence check cycle.");

        extensionsRepository
                .findAll()
                .forEach(
                        ext -> {
                            // An extension without a type is skipped.
                            if ("phone".equals(ext.getExtensionType())
                                    || "agent".equals(ext.getExtensionType())
                                    || "fax".equals(ext.getExtensionType())) {
                                // Per-extension guard: a failing presence lookup or alert call is
                                // logged and the loop moves to the next extension.
                                try {
                                    boolean isPresent = checkExtensionPresence(ext);
                                    logger.info(
                                            "Alert check for extension and check : {} {} ",
                                            ext.getExtension(),
                                            isPresent);

                                    if (isPresent) {
                                        // PRESENCE is closed before the connection lookups, so a
                                        // failure in them still leaves it closed and is only
                                        // logged by the catch.
                                        alertEngineService.closeAlert(ext.getExtension(), "PRESENCE");
                                        Optional<ExtensionState> lastCall=
                                                extensionStateRepository.findByExtension(ext.getExtension());
                                        List<LocationInSwitch> registrationDetails =
                                                locationInSwitchRepository.findByUsername(ext.getExtension());
                                        if (!registrationDetails.isEmpty()){
                                            // Only the first analog registration decides the connection alert
                                            for(LocationInSwitch locationInSwitch : registrationDetails){
                                                if(isAnalog(locationInSwitch.getUserAgent())){
                                                    // With the 300-second window, a last event 200
                                                    // seconds ago closes the alert; one 400 seconds ago,
                                                    // or no stored state at all, falls through to
                                                    // raising it.
                                                    if(lastCall.isPresent() && (Instant.now().getEpochSecond() - lastCall.get().getEventUpdatedEpoch()) <= timeDifferenceToSentAlert){
                                                        alertEngineService.closeAlert(ext.getExtension(), "CONNECTION");
                                                        // This return leaves only the forEach lambda, so it
                                                        // ends this extension's handling and the sweep
                                                        // continues with the next extension.
                                                        return;
                                                    }
                                                    alertEngineService.raiseAlert(
                                                            ext.getExtension(), "CONNECTION", 3, "Disconnected");
                                                    return;
                                                }
                                            }
                                        }
                                        else{
                                            alertEngineService.raiseAlert(
                                                    ext.getExtension(), "CONNECTION", 3, "Not registered in switch");
                                        }
                                    } else {
                                        alertEngineService.raiseAlert(
                                                ext.getExtension(), "PRESENCE", 3, "Not registered");
                                    }
                                } catch (Exception e) {
                                    logger.error(
                                            "Error processing extension {}: {}", ext.getExtension(), e.getMessage(), e);
                                }
                            }
                        });

        logger.info("Finished presence check cycle.");
    }

    /**
     * True as soon as the user agent contains any configured token; a null user agent throws here,
     * and the caller's per-extension catch logs it.
     */
    private boolean isAnalog(String userAgent) {
        for (String extType : listToSentAlert) {
            if (userAgent.contains(extType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order is FS, IMSv2, proxy, MCX, IMSI; each source needs its enable flag and an injected
     * repository, and the first hit returns true without querying the rest. The IMSI source is
     * passed over for an extension with no IMSI.
     */
    private boolean checkExtensionPresence(Extension ext) {
        if (Constants.PRESENCE_SOURCES_ENABLED_FS
                && sipRegistrationsRepository != null
                && checkRepo(sipRegistrationsRepository.existsBySipUser(ext.getExtension())))
            return true;
        if (Constants.PRESENCE_SOURCES_ENABLED_IMSv2
                && imsV2Repository != null
                && checkRepo(imsV2Repository.existsBySipUser(ext.getExtension())))
            return true;
        if (Constants.PRESENCE_SOURCES_ENABLED_PROXY
                && proxyRegistrationRepository != null
                && checkRepo(proxyRegistrationRepository.existsByUsername(ext.getExtension())))
            return true;
        if (Constants.PRESENCE_SOURCES_ENABLED_MCX
                && mcxParticipantRepo != null
                && checkMcxPresence(ext)) return true;
        if (Constants.PRESENCE_SOURCES_ENABLED_IMSI
                && imsiRepository != null
                && ext.getIMSI() != null
                && checkRepo(imsiRepository.existsByImsiNumberAndConnectedTrue(ext.getIMSI())))
            return true;
        return false;
    }

    private boolean checkMcxPresence(Extension ext) {
        // Keep-alives must be strictly after now minus the heartbeat in seconds: at now 1000 and
        // heartbeat 60 the cutoff is 940, so a keep-alive at 940 does not count and one at 941
        // does.
        long cutoffEpoch = Instant.now().getEpochSecond() - Constants.PRESENCE_MCX_HEARTBEAT;
        return mcxParticipantRepo.existsByParticipantNoAndKeepAliveEpochGreaterThan(
                ext.getExtension(), cutoffEpoch);
    }

    private boolean checkRepo(boolean exists) {
        if (!exists) return false;
        return true;
    }
}
