package com.welrozo.telemetry.helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one SMS by a GET on the gateway's URL; "Success" when the gateway answers 2xx.
 */
public class SendSmsHttpConnection {

    public String DoHttpUrlConnectionAction(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            return code >= 200 && code < 300 ? "Success" : "Failed with HTTP " + code;
        } finally {
            connection.disconnect();
        }
    }
}
