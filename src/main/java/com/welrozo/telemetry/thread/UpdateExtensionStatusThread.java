/*
 * Every 10 seconds, reads all registration alerts and, for each whose expiry epoch second is at or
 * before the current time, sets the extension status false and saves it. Rows with a null expiry
 * are skipped. Any exception, including an interrupted sleep, ends the loop and returns from run.
 */
package com.welrozo.telemetry.thread;

import com.welrozo.telemetry.db.telemetry.main.entity.RegistrationAlert;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationAlertRepository;

import java.time.Instant;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateExtensionStatusThread implements Runnable{
    private static final Logger logger = LogManager.getLogger(UpdateExtensionStatusThread.class);

    private RegistrationAlertRepository registrationAlertRepository;
    /**
     * Static, so every instance shares it; nothing in this class sets it false.
     */
    private static boolean isRunning = true;
    public UpdateExtensionStatusThread(RegistrationAlertRepository registrationAlertRepository){
        this.registrationAlertRepository = registrationAlertRepository;
    }
    @Override
    public void run(){
        try {
            while(isRunning){
                List<RegistrationAlert> allExtension = (List<RegistrationAlert>) registrationAlertRepository.findAll();
            if(allExtension.isEmpty()){
                logger.info("Extension List is Empty.");
            }
                for(RegistrationAlert extension : allExtension){
                    // Expiry is in epoch seconds, and the current time is read for each row: an
                    // expiry of 1000 against a current time of 1000 counts as expired. Status is
                    // not checked first, so an expired row is set false and saved again on every
                    // pass.
                    if(extension.getRegistrationExpiresEpoch()!= null && extension.getRegistrationExpiresEpoch() <= Instant.now().getEpochSecond())
                    {
                        extension.setExtensionStatus(false);
                        registrationAlertRepository.save(extension);
                        logger.info("Extension registration : {} expired",extension.getExtension());

                    }
            }
            Thread.sleep(10000);
        }
    }
        catch (Exception e) {
            logger.error("Error in update extension status Thread will restart in a few seconds: {}", e.getMessage(), e);
            Thread.currentThread().interrupt();
        }
    }
}
