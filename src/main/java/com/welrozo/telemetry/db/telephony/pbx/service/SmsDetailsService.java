/*
 * Turns URL-encoded SMS destination and text into an SmsDetails entity and saves it through
 * SmsDetailsRepository; decoding runs first for each field, then persistence.
 */
package com.welrozo.telemetry.db.telephony.pbx.service;

import com.welrozo.telemetry.db.telephony.pbx.entity.SmsDetails;
import com.welrozo.telemetry.db.telephony.pbx.repository.SmsDetailsRepository;

import java.net.URLDecoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmsDetailsService {

    private static final Logger logger = LogManager.getLogger(SmsDetailsService.class);

    @Autowired
    private SmsDetailsRepository smsDetailsRepository;


    /**
     * Returns the saved entity, or null when anything throws, after printing to stderr; callers
     * must check for null.
     */
    public SmsDetails saveSms(String destination, String smsText) {
        try {
            // A null field passes through as null; for example, destination "+1%20555" becomes
            // "+1+555" and then "1 555", since a literal plus also decodes to a space.
            String decodedDestination = decodeCustomEncoding(destination);
            String decodedSmsText = decodeCustomEncoding(smsText);

            SmsDetails sms = new SmsDetails();
            sms.setDestination(decodedDestination);
            sms.setSmsText(decodedSmsText);

            return smsDetailsRepository.save(sms);
        } catch (Exception e) {
            System.err.println("Error saving SMS: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Malformed input such as "100%" makes URLDecoder throw IllegalArgumentException, so the text
     * is stored undecoded.
     */
    private String decodeCustomEncoding(String encodedText) {
        if (encodedText == null) {
            return null;
        }
        try {
            // Rewrite to form encoding before URL decoding; the original text is returned if decoding fails
            String standardEncoded = encodedText
                    .replace("%20", "+")
                    .replace(":", "%3A")
                    .replace("@", "%40")
                    .replace(",", "%2C");


            return URLDecoder.decode(standardEncoded, "UTF-8");
        } catch (Exception e) {
            logger.error("Error decoding text: " + e.getMessage(), e);
            return encodedText;
        }
    }
}
