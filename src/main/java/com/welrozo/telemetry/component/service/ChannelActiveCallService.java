/*
 * Builds the live view of calls on a monitored call server and turns it into dashboard bandwidth
 * figures. fetchChannelActiveCallData resolves the widget code to a server instance through the
 * widget repository. In PBX node mode it hands off to HttpUtils; otherwise it pulls the realtime
 * channel list over REST and maps each qualifying channel to a ChannelActiveCallsModel.
 * fetchChannelActiveBandWidthDetails calls it and reduces the resulting list to two graph points,
 * a call count and an estimated bandwidth. No state is kept between calls, so each request
 * re-reads the widget and the remote server.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.WidgetListRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.DateFormatUtility;
import com.welrozo.telemetry.helper.HttpUtils;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ChannelActiveCallsModel;
import com.welrozo.telemetry.model.GraphDataPointModel;
import com.welrozo.telemetry.model.NewActiveCallsChannel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
/**
 * This Service will fetch the active call list from the call server
 */
public class ChannelActiveCallService {
    private static final Logger logger = LogManager.getLogger(ChannelActiveCallService.class);

    // Constants for bandwidth estimation
    private static final double ONE_WAY_BASE_KBPS = 95.2, TWO_WAY_BASE_KBPS = 190.4; // Base bandwidth usage for a call

    @Autowired
    WidgetListRepository widgetListRepository;

    /**
     * Fetches list of currently active calls from given call server instance
     * 
     * @param widgetCode Widget code used to identify the call server instance
     * @return List of active calls or empty list if no matches found
     */
    public List<ChannelActiveCallsModel> fetchChannelActiveCallData(String widgetCode) {                    
        // An unknown widget code skips both branches and yields an empty list, the same result as
        // a server with no calls.
        Optional<WidgetList> widgetData = widgetListRepository.findByCode(widgetCode);

        List<ChannelActiveCallsModel> returnValue = new ArrayList<>();
        if (widgetData.isPresent()) {
            // In PBX node mode the helper's list is returned as is, bypassing the filtering and
            // mapping below.
            if (Constants.NODE_MODE.contains("PBX")) { // Monitoring PBX server
                /** Fetches active call details from Monitored PBX server */
                return HttpUtils.getRemoteActiveCalls(widgetData.get().getMetricsInstanceName());
            } else {
                // With CLUSTER_SSL_ENABLED the scheme is https, otherwise http, and the widget's
                // metrics instance name is used as the host.
                String callServerURL = String.format("http%s://%s/api/v2/realtime/channels",
                        (Constants.CLUSTER_SSL_ENABLED ? "s" : ""), widgetData.get().getMetricsInstanceName());
                logger.info("Fetching data from : {}", callServerURL);

                // Any exception from the request or the mapping is caught below and logged, and
                // the calls already added to returnValue before the failure are still returned.
                try {
                    // Creating REstTemplate for making REST API call to cluster server instance
                    RestTemplate restTemplate = new RestTemplate();
                    ResponseEntity<NewActiveCallsChannel[]> response = restTemplate.getForEntity(callServerURL, NewActiveCallsChannel[].class);
                    NewActiveCallsChannel[] data = response.getBody();

                    
                    // Current timestamp in seconds
                    long currentTimestamp = System.currentTimeMillis() / 1000;
          
                    // The JSON dump of the raw channel array is built only at debug level; a
                    // serialization failure is logged and does not stop processing.
                    if (logger.isDebugEnabled()){
                        ObjectMapper objectMapper = new ObjectMapper();
                        try {
                            logger.debug("Channel Data is : {}", objectMapper.writeValueAsString(data));
                            
                        } catch (Exception e) {
                            logger.error("Error while logging Channel Data: ", e);
                        }
                    }
                 
                    // Filtering channel data to only keep non-stale initiator channels that have a ring epoch
                    // Finally adding them to main list which will be returned
                    Arrays.stream(data)
                       .filter(row ->
                            "initiator".equals(row.getDirection())
                              && !"stale".equals(row.getState())
                              // Sometime epoch time is null. Ignore calls without epoch time as not yet connected.
                              // Connected calls would have epoch times                          
                              && row.getRingEpoch() != null
                       )
                       .forEach(channel -> {
                        // Caller and callee fall back to an empty string, while the display names
                        // fall back to the raw user value, which may itself be blank or null.
                        String caller = StringUtils.hasText(channel.getLocalUser()) ? channel.getLocalUser() : "";    
                        String callerName = StringUtils.hasText(channel.getLocalName()) ? channel.getLocalName()
                                : channel.getLocalUser();    
    
                        String callee = StringUtils.hasText(channel.getRemoteUser()) ? channel.getRemoteUser() : "";
                        String calleeName = StringUtils.hasText(channel.getRemoteName()) ? channel.getRemoteName()
                                : channel.getRemoteUser();
        
                        // Epochs arrive in milliseconds and are divided by 1000 to match
                        // currentTimestamp, which is in seconds and read once so every call in the
                        // batch is timed against the same instant; a ring epoch of 1,700,000 ms
                        // gives a startTime of 1,700 s.
                        long startTime = channel.getRingEpoch() == null ?  0 :  (channel.getRingEpoch() / 1000);
        
                        long answerTime = channel.getAnswerEpoch() == null ? 0 :  (channel.getAnswerEpoch() / 1000);
        
                        // Ring time runs from ring to answer, or to now while the call is
                        // unanswered (answer epoch null or 0); a start of 1,000 s and an answer of
                        // 1,012,000 ms give 12 seconds.
                        String ringDuration = DateFormatUtility.formatCallDuration((long)Math.floor( 
                                ((channel.getAnswerEpoch() == null || channel.getAnswerEpoch() == 0) ? currentTimestamp : (channel.getAnswerEpoch() / 1000)) - startTime)
                                );
    
                        // Call duration is always measured from ring start to now, so it includes
                        // ring time; with a start of 1,000 s and now at 1,045 s it is 45 seconds.
                        String callDuration = DateFormatUtility.formatCallDuration((long)Math.floor(currentTimestamp - startTime));
        
                        // A call counts as Internal only when all three gateway fields are null;
                        // any one of them being set marks it Trunk.
                        String callType = (channel.getCoralInboundGateway() == null && channel.getCoralInboundGatewayName() == null && channel.getCoralGatewayName() == null ) ? "Internal" : "Trunk";
                        String callerIpAddress = null;
                        String calleeIpAddress = null;
                        // For user entities the caller prefers the internal address and the callee
                        // the trunk address, and other entities swap that preference; each side
                        // falls back to the other address when its preferred one is blank.
                        if(channel.getEntity().contains("user")) {
                            callerIpAddress =(StringUtils.hasText(channel.getInternalIpAddress()) ? channel.getInternalIpAddress() : channel.getTrunkIpAddress());
                            calleeIpAddress =(StringUtils.hasText(channel.getTrunkIpAddress()) ? channel.getTrunkIpAddress() : channel.getInternalIpAddress());
                        } else {
                            callerIpAddress = (StringUtils.hasText(channel.getTrunkIpAddress()) ? channel.getTrunkIpAddress() : channel.getInternalIpAddress());
                            calleeIpAddress = (StringUtils.hasText(channel.getInternalIpAddress()) ? channel.getInternalIpAddress() :  channel.getTrunkIpAddress());
                        }
  
                        callerIpAddress = removePort(callerIpAddress);
                        calleeIpAddress = removePort(calleeIpAddress);
        
                        returnValue.add(
                                new ChannelActiveCallsModel(caller, callerName, callee, calleeName, 
                                        startTime, answerTime, ringDuration, callDuration, "", "", callerIpAddress, calleeIpAddress, callType)
                              );
                    });    
                    logger.info("Fetched {} active calls", returnValue.size());
                } catch (Exception e) {
                    logger.error("Error while retrieving Channel Active Calls List : {} {} {}", callServerURL,
                            e.getMessage(), e);
                }
            }
        }
        
        return returnValue;
    }
      
    /**
     * Keeps the text before the first colon, so "pbx1:5060" becomes "pbx1"; null or blank input
     * returns an empty string rather than null.
     */
    private String removePort(String ip) {
        if (StringUtils.hasText(ip)) {
            return ip.split(":")[0];             
        }
        return "";        
    }

    /**
     * Computes and returns bandwidth details such as active calls and estimated bandwidth
     * utilization for a given call server instance based on active call data.
     * 
     * @param widgetCode The widget code identifying the call server instance
     * @return RequestResponse containing bandwidth metrics like total active calls
     * and bandwidth utilization data
     */

    public RequestResponse fetchChannelActiveBandWidthDetails(String widgetCode) {
        // Empty and non-empty paths return the same status, message and detail, and only the two
        // data point values differ.
        RequestResponse returnValue = new RequestResponse();
        List<ChannelActiveCallsModel> activeCallList = fetchChannelActiveCallData(widgetCode);

        List<GraphDataPointModel> lstValue = new ArrayList<>();
        // An empty list arises both when there are no calls and when the widget code is unknown
        // or, outside PBX mode, the remote fetch failed, and all of these report zero.
        if (activeCallList.isEmpty()) {
            logger.info("Active Calls list is empty");
            lstValue.add(new GraphDataPointModel("Total Calls", 0d, null, null, "call_received", false));
            lstValue.add(new GraphDataPointModel("BandWidth Utilized (MB)", 0d, null, null, "call_received", false));
    
            returnValue.setStatus(0);
            returnValue.setMessage("OK");
            returnValue.setMessageDetail("Active Calls bandWidth Data Response.");
            returnValue.setData(lstValue);
            return returnValue;
        } else {
            logger.info("Computing BandWidth  of Active Calls.");

            int totalCalls = activeCallList.size();
            // The call count is multiplied by the two-way rate and divided by 1024; 5 calls give 5
            // × 190.4 = 952, about 0.93 under the MB label.
            double bandwidthUtilization = (totalCalls * TWO_WAY_BASE_KBPS) / 1024.0;

            lstValue.add(new GraphDataPointModel("Total Calls", (double) totalCalls, null, null, "call_received", false));
            lstValue.add(new GraphDataPointModel("BandWidth Utilized (MB)", bandwidthUtilization, null, null, "call_received", false));
        }
        returnValue.setStatus(0);
        returnValue.setMessage("OK");
        returnValue.setMessageDetail("Active Calls bandWidth Data Response.");
        returnValue.setData(lstValue);
        return returnValue;
    }
}
