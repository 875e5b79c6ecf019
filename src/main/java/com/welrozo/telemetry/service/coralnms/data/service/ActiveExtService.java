/*
 * Reports what is live on the server this process runs on, whose address comes from
 * messageProducerService.getServerIp(). Registrations are read from the repository by that IP,
 * while calls are fetched from the call server's realtime channels endpoint on the same host and
 * mapped into CallData. The two call methods share one fetch and row filter and differ only in the
 * gateway test. Each method catches its own exceptions, logs them and returns the list built so
 * far, which is empty if the failure comes before any row is added.
 */
package com.welrozo.telemetry.service.coralnms.data.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Registration;
import com.welrozo.telemetry.db.telemetry.main.repository.RegistrationRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.service.billing.callMos.service.MessageProducerService;
import com.welrozo.telemetry.service.coralnms.data.model.CallChannels;
import com.welrozo.telemetry.service.coralnms.data.model.CallData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class ActiveExtService {
    private static final Logger logger = LogManager.getLogger(ActiveExtService.class);

    @Autowired
    RegistrationRepository registrationRepository;

    @Autowired
    MessageProducerService messageProducerService;

    /**
     * Returns the repository's registrations for this server's IP; on any exception the stack
     * trace is printed, the message logged, and an empty list returned.
     */
    public List<Registration> getIMSRegistrations() {
        List<Registration> returnValue = new ArrayList<>();
        try {
            String clientIp = messageProducerService.getServerIp();
            logger.info("Client ip for get details:{}", clientIp);
            returnValue = registrationRepository.findByIpAddressOrderByStatusAscExtensionAsc(clientIp);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Unable to get Extension list:{}", e.getMessage());
        }
        return returnValue;
    }

    /**
     * Lists calls between local users, those with no inbound or outbound gateway, as CallData with
     * empty direction and gateway.
     */
    public List<CallData> getIMSRLUCalls() {
        List<CallData> returnValue = new ArrayList<>();
        String clientIp = messageProducerService.getServerIp();
        logger.info("IP of Current Server:{}", clientIp);

        // The scheme is https when Constants.CLUSTER_SSL_ENABLED is true and http otherwise; the
        // host is the server IP with no port added.
        String callServerURL = String.format("http%s://%s/api/v2/realtime/channels",
                Constants.CLUSTER_SSL_ENABLED ? "s" : "",
                clientIp);
        logger.info("Fetching data from : {}", callServerURL);
        try {
            RestTemplate restTemplate = new RestTemplate();
            ResponseEntity<CallChannels[]> response = restTemplate.getForEntity(callServerURL, CallChannels[].class);
            CallChannels[] data = response.getBody();
            // Now is taken once, in seconds, so every row's durations are measured against the
            // same instant; the channel epochs are milliseconds and are cut to whole seconds by
            // integer division before subtracting.
            long currentTimestamp = System.currentTimeMillis() / 1000;
            // A row is kept only if direction is "initiator", state is not "stale", ringEpoch is
            // set and both gateways are null or empty. A null body, direction or state throws a
            // NullPointerException, caught below, so no rows after that point are added.
            Arrays.stream(data)
                    .filter(row -> row.getDirection().equals("initiator") && !row.getState().equals("stale") && row.getRingEpoch() != null && !StringUtils.hasLength(row.getInboundGateway()) && !StringUtils.hasLength(row.getOutboundGateway()))

                    .forEach(channel -> {
                        // Names fall back to the user when empty. Ring time runs from ring to
                        // answer, or to now if answerEpoch is null or 0. Call time always runs
                        // from ring to now. For a ring at 1700000000000 ms answered at
                        // 1700000045000 ms, ring time is 45 s, shown as "00:00:45". A whole minute
                        // prints as "00:01", because LocalTime omits zero seconds. A negative span
                        // shows as 0, and 24 h or more goes on counting hours.
                        returnValue.add(new CallData(
                                StringUtils.hasLength(channel.getLocalName()) ? channel.getLocalName() : channel.getLocalUser(),
                                StringUtils.hasLength(channel.getRemoteName()) ? channel.getRemoteName() : channel.getRemoteUser(),
                                channel.getRingEpoch() == null ? 0 : channel.getRingEpoch() / 1000,
                                channel.getAnswerEpoch() == null ? 0 : channel.getAnswerEpoch() / 1000,
                                DateFormatUtility.formatCallDuration((long) Math.floor((channel.getAnswerEpoch() != null && channel.getAnswerEpoch() != 0 ? channel.getAnswerEpoch() / 1000 : currentTimestamp) - (channel.getRingEpoch() / 1000))),
                                DateFormatUtility.formatCallDuration((long) Math.floor((currentTimestamp - (channel.getRingEpoch() / 1000)))),
                                "",
                                ""
                        ));
                    });
        } catch (Exception e) {
            // Passing the exception as the last argument makes Log4j log its stack trace along
            // with the URL.
            logger.error("Unable to fetch data from : {}", callServerURL, e);
        }
        return returnValue;
    }

    /**
     * Lists calls that pass through a gateway. Direction is "In" when inboundGateway is non-empty
     * and "Out" otherwise, and gateway is that same field's value, so inbound wins when both are
     * set. For inbound "" and outbound "gw1" the row gets "Out" and "gw1".
     */
    public List<CallData> getIMSRLUExternalCalls() {
        List<CallData> returnValue = new ArrayList<>();
        String clientIp = messageProducerService.getServerIp();
        logger.info("IP of Current Server:{}", clientIp);

        String callServerURL = String.format("http%s://%s/api/v2/realtime/channels",
                Constants.CLUSTER_SSL_ENABLED ? "s" : "",
                clientIp);
        logger.info("Fetching data from : {}", callServerURL);

        try {
            RestTemplate restTemplate = new RestTemplate();
            ResponseEntity<CallChannels[]> response = restTemplate.getForEntity(callServerURL, CallChannels[].class);
            CallChannels[] data = response.getBody();
            long currentTimestamp = System.currentTimeMillis() / 1000;

            // Same conditions as getIMSRLUCalls except that the gateway test is its exact
            // negation, so a channel meeting the other conditions appears in the result of only
            // one of the two methods.
            Arrays.stream(data)
                    .filter(row -> row.getDirection().equals("initiator") && !row.getState().equals("stale") && row.getRingEpoch() != null && (StringUtils.hasLength(row.getInboundGateway()) || StringUtils.hasLength(row.getOutboundGateway())))
                    .forEach(channel -> {
                        // Caller, callee, epochs and both durations are built exactly as in
                        // getIMSRLUCalls, so a change to one mapping needs the same change here.
                        returnValue.add(new CallData(
                                StringUtils.hasLength(channel.getLocalName()) ? channel.getLocalName() : channel.getLocalUser(),
                                StringUtils.hasLength(channel.getRemoteName()) ? channel.getRemoteName() : channel.getRemoteUser(),
                                channel.getRingEpoch() == null ? 0 : channel.getRingEpoch() / 1000,
                                channel.getAnswerEpoch() == null ? 0 : channel.getAnswerEpoch() / 1000,
                                DateFormatUtility.formatCallDuration((long) Math.floor((channel.getAnswerEpoch() != null && channel.getAnswerEpoch() != 0 ? channel.getAnswerEpoch() / 1000 : currentTimestamp) - (channel.getRingEpoch() / 1000))),
                                DateFormatUtility.formatCallDuration((long) Math.floor((currentTimestamp - (channel.getRingEpoch() / 1000)))),
                                StringUtils.hasLength(channel.getInboundGateway()) ? "In" : "Out",
                                StringUtils.hasLength(channel.getInboundGateway()) ? channel.getInboundGateway() : channel.getOutboundGateway()
                        ));
                    });
        } catch (Exception e) {
            // Failures, including a null field met by the filter, leave whatever rows were already
            // added in the returned list.
            logger.error("Unable to fetch data from : {}", callServerURL, e);
        }
        return returnValue;
    }

}
