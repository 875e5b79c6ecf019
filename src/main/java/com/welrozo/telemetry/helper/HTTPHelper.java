/*
 * Static helpers that POST to a fixed local device-action endpoint or, with a JSON body, to a
 * websocket relay, returning the response body as text, plus one that reads the client address
 * from a request header. Each send builds and closes its own HTTP client per call, and any failure
 * is logged and returned as null instead of thrown.
 */
package com.welrozo.telemetry.helper;

import com.welrozo.telemetry.service.coralnms.geo_pin.model.ChannelMessage;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class HTTPHelper {
    private static final Logger logger = LogManager.getLogger(HTTPHelper.class);

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private HTTPHelper(){

    }
    public static String sendDeviceAction(String action, String imsi){
        String result = "";
        try{
        // action and imsi go into the path as given, so action "reboot" and imsi "123" end the URL
        // in /action/reboot/123; no body is sent.
        HttpPost post = new HttpPost("http://127.0.0.1:8996/app/v2/device/action/" + action + "/" + imsi);
        post.addHeader("content-type", "application/json");
        // try-with-resources closes the response and then the client before the body string is
        // returned.
        try(final CloseableHttpClient httpClient = HttpClients.createDefault();
            final CloseableHttpResponse response = httpClient.execute(post)) {
            result = EntityUtils.toString(response.getEntity());
        }
        return result;
        }catch(Exception e){
            logger.error("Failed to send device action {}", action, e);
            // Returning null lets callers tell a failure apart from a reply with an empty body.
            return null;
        }
    }

    public static String sendToWebSocket(ChannelMessage channelMessage){
        String result = "";
        try{
        String url = Constants.WEB_SOCKET_URL + "/sendEvent";
        logger.info("Send event to websocket {}", url);
        HttpPost post = new HttpPost(url);
        ObjectMapper objectMapper = new ObjectMapper();
        // The message is serialized to JSON with the Jackson 1 (codehaus) mapper, and any
        // serialization error falls into the same catch.
        String data = objectMapper.writeValueAsString(channelMessage);
        post.addHeader("content-type", "application/json");
        StringEntity se = new StringEntity(data,ContentType.APPLICATION_JSON);
        post.setEntity(se);
        try(final CloseableHttpClient httpClient = HttpClients.createDefault();
            final CloseableHttpResponse response = httpClient.execute(post)) {
            result = EntityUtils.toString(response.getEntity());
        }
        return result;
        }catch(Exception e){
            logger.error("Failed to send event to websocket", e);
            return null;
        }
    }

    public static String getRequestIp(HttpServletRequest request) {
        String ipAddress = request.getHeader("X-ORIG-IP");
        if (ipAddress != null) {
            logger.info("Request IP Address is:{},{}",ipAddress,ipAddress.split(",")[0]);
            return ipAddress.split(",")[0];
        } else {
            // A missing header yields this marker string rather than null.
            return "Invalid IP";
        }
    }
}
