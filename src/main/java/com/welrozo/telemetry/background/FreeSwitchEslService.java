/*
 * Connects once at startup to the FreeSWITCH event socket on the local host, subscribes to every
 * event in plain format and hands the events to the injected FreeSwitchEventListener. sendCommand
 * reuses the same client for API calls.
 */
package com.welrozo.telemetry.background;

import com.welrozo.telemetry.condition.EnableFreeSwitchEslService;
import com.welrozo.telemetry.helper.FreeSwitchEventListener;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.freeswitch.esl.client.inbound.Client;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(EnableFreeSwitchEslService.class)
public class FreeSwitchEslService {
    private static final Logger logger = LogManager.getLogger(FreeSwitchEslService.class);
    private final Client client = new Client();

    @Autowired
    private FreeSwitchEventListener freeSwitchEventListener;

    @PostConstruct
    public void connectToFreeSwitch() {
        try {
            // Waits up to 10 seconds for the connection. A failure here or in the next two calls
            // is logged, and the bean is still created with no listener attached.
            client.connect("127.0.0.1", 8021, "ClueCon", 10);
            client.setEventSubscriptions("plain", "ALL");

            client.addEventListener (freeSwitchEventListener);

            logger.info("FreeSWITCH ESL connection established and listener registered.");
        } catch (Exception e) {
            logger.error("Error While Listening ESL Events: {} {}",e.getMessage(),e);
        }
    }

    public void sendCommand(String command){
        // Sends the command synchronously and discards the reply.
        client.sendSyncApiCommand(command,"");
    }
}
