/*
 * Static helpers that let the telemetry service talk over HTTP to local and remote endpoints.
 * Outbound methods serialize a model to JSON with Jackson, POST it through a short-lived Apache
 * HttpClient, and return the response body as text. The getRemote methods GET a peer's telemetry
 * endpoint and convert the envelope's data field into a typed list. getClusterKey feeds the
 * Authorization header of four of the outbound POST methods, while the GET and backup calls take
 * the key from Constants instead. No state is shared between calls: each request builds its own
 * mapper and client and closes the client when it finishes.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.model.ChannelActiveCallsModel;
import com.welrozo.telemetry.model.ChatModel;
import com.welrozo.telemetry.model.NFStatusDetailsModel;
import com.welrozo.telemetry.service.coralnms.data.model.CallData;
import com.welrozo.telemetry.service.coralnms.geo_pin.model.ChannelMessage;
import com.welrozo.telemetry.service.main.eventNotification.model.EventNotifyModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * Holds only static members, so callers use it without an instance and with no setup order.
 */
public class HttpUtils {

    private static final Logger logger = LogManager.getLogger(HttpUtils.class);
    private static final String[] IP_HEADERS = {
        "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_X_FORWARDED_FOR",
        "HTTP_X_FORWARDED", "HTTP_X_CLUSTER_CLIENT_IP", "HTTP_CLIENT_IP", "HTTP_FORWARDED_FOR",
        "HTTP_FORWARDED", "HTTP_VIA", "REMOTE_ADDR"
    };

    /**
     * Private so the class cannot be instantiated.
     */
    private HttpUtils() {

    }

    public static String getWebsocketAPI() {
        String returnValue = MessageFormat.format("http://{0}:8989", "127.0.0.1");
        return returnValue;
    }

    public static String getSysConfigAPI() {
        String returnValue = MessageFormat.format("http://{0}", "127.0.0.1");
        return returnValue;
    }

    public static String getRequestIp(HttpServletRequest request) {
        String origIp = request.getHeader("X-ORIG-IP");
        if (origIp != null) {
            return origIp.split(",")[0];
        }
        return "Invalid IP";
    }

    /**
     * Only the exact IPv4 and expanded IPv6 loopback strings count as "Internal". Anything else is
     * "External", including the "Invalid IP" fallback and the short IPv6 form "::1".
     */
    public static String getIpHolder(HttpServletRequest request) {
        String ip = getRequestIp(request);
        if (ip.equals("127.0.0.1") || ip.equals("0:0:0:0:0:0:0:1")) {
            return "Internal";
        }
        return "External";
    }

    /**
     * Keeps the last ten digits of the number. The value is left-padded with eleven spaces so the
     * substring never runs out of range. 919876543210 gives "9876543210". 12345 gives "
     * 12345", which trims to 12345. A null argument throws NullPointerException.
     */
    public static Long searchPhoneNumber(Long phoneNumber) {
        String value = "           " + phoneNumber.toString();
        value = value.substring(value.length() - 10, value.length());
        return Long.valueOf(value.trim());
    }

    public static Long searchPhoneNumber(String phoneNumber) {
        // Same ten-character tail as the Long overload after every "+" is removed. "+919876543210"
        // becomes 9876543210. Any non-digit left inside the last ten characters, such as an inner
        // space or dash, makes Long.valueOf throw NumberFormatException to the caller.
        String value = "           " + phoneNumber.replace("+", "");
        value = value.substring(value.length() - 10, value.length());
        return Long.valueOf(value.trim());
    }

    /**
     * Serialization and the POST share one try block. Unlike the other send methods, any failure,
     * including a Jackson error, returns null instead of an empty string.
     */
    public static String sendToWebSocket(ChannelMessage message) {
        String result = "";
        try {
            String url = Constants.WEB_SOCKET_URL + "/sendEvent";
            logger.info("Send event to websocket {}", url);
            HttpPost post = new HttpPost(url);
            ObjectMapper objectMapper = new ObjectMapper();
            String data = objectMapper.writeValueAsString(message);
            post.addHeader("content-type", "application/json");
            StringEntity requestEntity = new StringEntity(
                    data,
                    ContentType.APPLICATION_JSON);
            post.setEntity(requestEntity);
            // Try-with-resources closes the response and then the client. The body must be read
            // inside the block, before the stream is released.
            try ( CloseableHttpClient httpClient = HttpClients.createDefault();  CloseableHttpResponse response = httpClient.execute(post)) {
                result = EntityUtils.toString(response.getEntity());
            }
            return result;
        } catch (Exception ex) {
            logger.error("Unable to send event to websocket", ex);
            return null;
        }
    }

    /**
     * Unlike sendToWebSocket, serialization and sending are split. A Jackson failure leaves data
     * as "" and an empty JSON body is still posted. Any send failure is logged and "" is returned.
     */
    public static String sendNotificationToWebSocket(EventNotification message) {
        String result = "";
        String data = "";
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            data = objectMapper.writeValueAsString(message);
        } catch (Exception e) {
            logger.error("Unable to parse the message");
        }
        try {
            String url = Constants.WEB_SOCKET_URL + "/sendUserNotification";
            logger.info("Send event to websocket {}", url);
            HttpPost post = new HttpPost(url);
            post.addHeader("content-type", "application/json");
            StringEntity requestEntity = new StringEntity(
                    data,
                    ContentType.APPLICATION_JSON);
            post.setEntity(requestEntity);
            try ( CloseableHttpClient httpClient = HttpClients.createDefault();  CloseableHttpResponse response = httpClient.execute(post)) {
                result = EntityUtils.toString(response.getEntity());
            }
            // Runs only when the POST and the body read both succeeded.
            logger.error("HTTP Called : for {}", data);
        } catch (Exception ex) {
            logger.error("Unable to send data event : {}", data, ex);
        }
        return result;
    }

    public static String sendAlertToWebSocket(EventNotifyModel message) {
        String result = "";
        String data = "";
        // Re-reads the cluster key file on every call, so a key change on disk applies to the next
        // alert. A missing key gives "", and the header becomes "CLUSTER " with nothing after it.
        String clusterKey = HttpUtils.getClusterKey();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            data = objectMapper.writeValueAsString(message);
        } catch (Exception e) {
            logger.error("Unable to parse the message");
        }

        try {
            // The target is the full URL in Constants.PPDR_SOCKET_URL; no path is appended here.
            String url = Constants.PPDR_SOCKET_URL;
            System.out.println("Send event to websocket: " + url);
            HttpPost post = new HttpPost(url);

            post.addHeader("Content-Type", "application/json");

            // The scheme word here is upper-case "CLUSTER", while the other requests in this class
            // send "Cluster".
            post.addHeader("Authorization", "CLUSTER " + clusterKey);

            StringEntity requestEntity = new StringEntity(
                    data,
                    ContentType.APPLICATION_JSON);
            post.setEntity(requestEntity);
            logger.info("Send event to websocket {}", url);
            try ( CloseableHttpClient httpClient = HttpClients.createDefault();  CloseableHttpResponse response = httpClient.execute(post)) {
                result = EntityUtils.toString(response.getEntity());
            }
            logger.error("HTTP Called : for {}", data);
        } catch (Exception ex) {
            logger.error("Unable to send data event : {}", data, ex);
        }
        return result;
    }

    /**
     * Follows the same pattern as sendAlertToWebSocket but posts to a fixed loopback broadcast
     * path. The key from getClusterKey is sent with the "Cluster " prefix. Serialization failures
     * still post an empty body, and any failure returns "".
     */
    public static String sendTextMessage(ChatModel.OutboundMessage message) {
        String result = "";
        String data = "";
        String clusterKey = HttpUtils.getClusterKey();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            data = objectMapper.writeValueAsString(message);
        } catch (Exception e) {
            logger.error("Unable to parse the message");
        }

        try {
            // The host is always loopback, so the message reaches only the local node's broadcast
            // API.
            String url = "http://" + "127.0.0.1/ppdr/api/v2/broadcast/sendTextMessage";
            logger.info("Send text message to PPDR {}", url);
            HttpPost post = new HttpPost(url);

            post.addHeader("Content-Type", "application/json");
            post.addHeader("Authorization", "Cluster " + clusterKey);
            StringEntity requestEntity = new StringEntity(
                    data,
                    ContentType.APPLICATION_JSON
            );
            post.setEntity(requestEntity);
            try (CloseableHttpClient httpClient = HttpClients.createDefault(); CloseableHttpResponse response = httpClient.execute(post)) {
                result = EntityUtils.toString(response.getEntity());
            }
            logger.error("HTTP Called : for {}", data);
        } catch (Exception ex) {
            logger.error("Unable to send data event : {}", data, ex);
        }
        return result;
    }

    /**
     * Returns three distinct results. A parsed envelope with data gives a typed list. A null
     * envelope or a null data field gives null. Any exception gives an empty list. Callers must
     * handle both null and empty.
     */
    public static List<NFStatusDetailsModel> getRemoteNFServices(String ipAddress) {
        List<NFStatusDetailsModel> returnValue = null;
        try {

            String url = "http://" + ipAddress + "/telemetry/api/v2/data/nf-status";
            logger.info("Fetching NF services from {}", url);

            HttpGet get = new HttpGet(url);
            get.addHeader("Content-Type", "application/json");
            // Uses the static Constants.CLUSTER_KEY rather than reading the file through
            // getClusterKey.
            get.addHeader("Authorization", "Cluster " + Constants.CLUSTER_KEY);

            try {
                try ( CloseableHttpClient httpClient = HttpClients.createDefault();  CloseableHttpResponse response = httpClient.execute(get)) {
                    String result = EntityUtils.toString(response.getEntity());
                    ObjectMapper objectMapper = new ObjectMapper();
                    
                    // The body is first read as the generic envelope, whose data field arrives as
                    // untyped maps. convertValue then rebuilds those maps as NFStatusDetailsModel
                    // elements, because readValue cannot type a list nested inside the envelope
                    // directly.
                    TypeReference<RequestResponse> typeRef = new TypeReference<RequestResponse>() {};
                    RequestResponse responseObj = objectMapper.readValue(result, typeRef);
                    
                    if (responseObj != null && responseObj.getData() != null) {
                        returnValue = objectMapper.convertValue(responseObj.getData(), 
                             objectMapper.getTypeFactory().constructCollectionType(List.class, NFStatusDetailsModel.class));
                    }                    
                    logger.info("HTTP Called successfully for {}", url);
                }
            } catch (Exception ex) {
                // The inner catch covers the network call, the body read and the JSON mapping. The
                // outer catch at the end of the method handles failures before that point, such as
                // HttpGet rejecting a malformed address built from ipAddress.
                logger.error("Unable to fetch NF services from {}: {}", ipAddress, ex.getMessage(), ex);
                returnValue = new ArrayList<>();
            }
        } catch (Exception ex) {
            logger.error("Unable to fetch NF services from {}: {}", ipAddress, ex.getMessage(), ex);
            returnValue = new ArrayList<>();
        }
        return returnValue;
    }

    /**
     * Queries the same active-calls endpoint as getRemoteActiveCalls but maps each element to
     * CallData. It has the same null versus empty-list rules as getRemoteNFServices.
     */
    public static List<CallData> getRemoteCalls(String ipAddress) {
        List<CallData> returnValue = null;
        try {

            String url = "http://" + ipAddress + "/telemetry/api/v2/data/ims-v2/active-calls";
            logger.info("Fetching Active calls from {}", url);

            HttpGet get = new HttpGet(url);
            get.addHeader("Content-Type", "application/json");
            get.addHeader("Authorization", "Cluster " + Constants.CLUSTER_KEY);

            try {
                try ( CloseableHttpClient httpClient = HttpClients.createDefault();  CloseableHttpResponse response = httpClient.execute(get)) {
                    String result = EntityUtils.toString(response.getEntity());
                    ObjectMapper objectMapper = new ObjectMapper();
                    TypeReference<RequestResponse> typeRef = new TypeReference<RequestResponse>() {};
                    RequestResponse responseObj = objectMapper.readValue(result, typeRef);
                    if (responseObj != null && responseObj.getData() != null) {
                        returnValue = objectMapper.convertValue(responseObj.getData(), 
                            objectMapper.getTypeFactory().constructCollectionType(List.class, CallData.class));
                    }                    
                    logger.info("HTTP Called successfully for {}", url);
                }
            } catch (Exception ex) {
                logger.error("Unable to fetch NF services from {}: {}", ipAddress, ex.getMessage(), ex);
                returnValue = new ArrayList<>();
            }
        } catch (Exception ex) {
            logger.error("Unable to fetch NF services from {}: {}", ipAddress, ex.getMessage(), ex);
            returnValue = new ArrayList<>();
        }
        return returnValue;
    }

    /**
     * Same request and envelope handling as getRemoteCalls, with elements converted to
     * ChannelActiveCallsModel. Fields that do not fit the target type make convertValue throw,
     * which the inner catch turns into an empty list.
     */
    public static List<ChannelActiveCallsModel> getRemoteActiveCalls(String ipAddress) {
        List<ChannelActiveCallsModel> returnValue = null;
        try {

            String url = "http://" + ipAddress + "/telemetry/api/v2/data/ims-v2/active-calls";
            logger.info("Fetching Active calls from {}", url);

            HttpGet get = new HttpGet(url);
            get.addHeader("Content-Type", "application/json");
            get.addHeader("Authorization", "Cluster " + Constants.CLUSTER_KEY);

            try {
                try (CloseableHttpClient httpClient = HttpClients.createDefault(); CloseableHttpResponse response = httpClient.execute(get)) {
                    String result = EntityUtils.toString(response.getEntity());
                    ObjectMapper objectMapper = new ObjectMapper();
                    TypeReference<RequestResponse> typeRef = new TypeReference<RequestResponse>() {};
                    RequestResponse responseObj = objectMapper.readValue(result, typeRef);
                    if (responseObj != null && responseObj.getData() != null) {
                        returnValue = objectMapper.convertValue(responseObj.getData(), 
                            objectMapper.getTypeFactory().constructCollectionType(List.class, ChannelActiveCallsModel.class));
                    }                    
                    logger.info("HTTP Called successfully for Active Calls {}", url);
                }
            } catch (Exception ex) {
                logger.error("Unable to fetch Active Calls NF services from {}: {}", ipAddress, ex.getMessage(), ex);
                returnValue = new ArrayList<>();
            }
        } catch (Exception ex) {
            logger.error("Error while fetching Active Calls {}: {}", ipAddress, ex.getMessage(), ex);
            returnValue = new ArrayList<>();
        }
        return returnValue;
    }

    /**
     * Posts a video stream status to the local group-stream endpoint. Authorization, the
     * empty-body fallback on serialization errors and the "" result on failure all work as in
     * sendTextMessage.
     */
    public static String sendStreamStatus(ChatModel.VideoStreamStatus message) {
        String result = "";
        String data = "";
        String clusterKey = HttpUtils.getClusterKey();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            data = objectMapper.writeValueAsString(message);
        } catch (Exception e) {
            logger.error("Unable to parse the message");
        }

        try {
            String url = "http://" + "127.0.0.1/ppdr/api/v2/broadcast/updateGroupStreamStatus";
            logger.info("Send text message to PPDR {}", url);
            HttpPost post = new HttpPost(url);

            post.addHeader("Content-Type", "application/json");
            post.addHeader("Authorization", "Cluster " + clusterKey);
            StringEntity requestEntity = new StringEntity(
                    data,
                    ContentType.APPLICATION_JSON
            );
            post.setEntity(requestEntity);
            try (CloseableHttpClient httpClient = HttpClients.createDefault(); CloseableHttpResponse response = httpClient.execute(post)) {
                result = EntityUtils.toString(response.getEntity());
            }
            logger.error("HTTP Called : for {}", data);
        } catch (Exception ex) {
            logger.error("Unable to send data event : {}", data, ex);
        }
        return result;
    }

    /**
     * Reads the key from the INI file /etc/default/coral, looking for CLUSTER-KEY in the [CLUSTER]
     * section. If the file, the section or the key is missing, the result is "". If parsing fails,
     * the error is logged and "" is also returned, so callers never receive null from this method.
     */
    public static String getClusterKey() {
        String coralFilePath = "/etc/default/coral";
        String clusterKey = "";
        try {
            File file = new File(coralFilePath);
            if (file.exists()) {
                Ini ini = new Ini(file);
                // Checking the section before calling get avoids dereferencing a null section when
                // [CLUSTER] is absent.
                if (ini.containsKey("CLUSTER")) {
                    Profile.Section clusterSection = ini.get("CLUSTER");
                    if (clusterSection.containsKey("CLUSTER-KEY")) {
                        clusterKey = clusterSection.get("CLUSTER-KEY");
                    }
                }            
            }        
        } catch (Exception e) {
            logger.error("Unable to read cluster key from {}", coralFilePath, e);
        }
        return clusterKey;
    }

    /**
     * Posts with no body to the local full-backup endpoint. It returns true only for status 200,
     * so another 2xx code such as 202 counts as failure. Any exception returns false.
     */
    public static boolean executeAutoBackupFull() {
        logger.info("Auto Backup Full Scheduler triggered");
        try {
            String url = "http://127.0.0.1/services/api/v2/node-control/backup/system/with-data";
            
            HttpPost post = new HttpPost(url);
            post.addHeader("Authorization", "Cluster " + Constants.CLUSTER_KEY);
            post.addHeader("Content-Type", "application/json");
            
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post)) {
                
                int statusCode = response.getStatusLine().getStatusCode();                
                // The body is read and logged whatever the status code, so error responses also
                // appear in the log.
                String result = EntityUtils.toString(response.getEntity());                
                logger.info("Auto Backup Full completed with response: {}", result);
                return statusCode == 200;
            }
        } catch (Exception e) {
            logger.error("Error in Auto Backup Full Scheduler", e);
            return false;
        }
    }

    /**
     * Same flow as executeAutoBackupFull, aimed at the configuration-only backup endpoint. The
     * result is true only on exactly 200 and false on any exception.
     */
    public static boolean executeAutoBackupConfiguration() {
        logger.info("Auto Backup Configuration Scheduler triggered");
        try {
            String url = "http://127.0.0.1/services/api/v2/node-control/backup/system/configuration";
            
            HttpPost post = new HttpPost(url);
            post.addHeader("Authorization", "Cluster " + Constants.CLUSTER_KEY);
            post.addHeader("Content-Type", "application/json");
            
            try (CloseableHttpClient httpClient = HttpClients.createDefault();
                 CloseableHttpResponse response = httpClient.execute(post)) {
                
                int statusCode = response.getStatusLine().getStatusCode();                
                String result = EntityUtils.toString(response.getEntity());                
                logger.info("Auto Backup Configuration completed with response: {}", result);
                return statusCode == 200;
            }
        } catch (Exception e) {
            logger.error("Error in Auto Backup Configuration Scheduler", e);
            return false;
        }
    }
}
