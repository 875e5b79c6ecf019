/*
 * Sends SMS by calling a gateway URL through SendSmsHttpConnection, after fetching SMS settings
 * once at startup. onService GETs the local system configuration list with the cluster
 * authorization header and stores smsText and smsUrl from the first data entry. confFetched
 * records whether that succeeded, and sendSmsUrl does nothing unless it is true.
 */
package com.welrozo.telemetry.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class SendSms {

	public String respObject = "";
	public String smsText = "";
	public String smsUrl = "";
	public String getCmd;
	/**
	 * Null until onService runs, then true or false; only true lets sendSmsUrl call out.
	 */
	private Boolean confFetched = null;

	private final RestTemplate restTemplate;

	public SendSms(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;

	}

	SendSmsHttpConnection connectionAction = new SendSmsHttpConnection();

	/**
	 * Requests the URL given by the caller, not the stored smsUrl, and returns true only when the
	 * response text is exactly "Success". Any exception gives false, including one from a null
	 * response reaching equals.
	 */
	public boolean sendSmsUrl(String newSmsUrl) {
		boolean isSent = false;
		if (Boolean.TRUE.equals(confFetched)) {

			try {

				String smsResponse = connectionAction.DoHttpUrlConnectionAction(newSmsUrl);
				if (smsResponse.equals("Success")) {
					isSent = true;
				}
			} catch (Exception e) {
				logger.info("Sms failed due to : {}", e.getMessage());
				return isSent;

			}
			return isSent;

		} else {
			logger.info("Configuration not fetched, unable to send sms");
			return isSent;
		}

	}

	@PostConstruct
	public void onService() throws JsonMappingException, JsonProcessingException {

		try {

			String apiUrl = "https://127.0.0.1/services/api/v2/systemConfig/list";
			HttpHeaders headers = new HttpHeaders();
			headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);

			headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
			HttpEntity<String> entity = new HttpEntity<>(headers);

			ResponseEntity<String> response = restTemplate.exchange(apiUrl, HttpMethod.GET, entity, String.class);
			respObject = response.getBody();

			ObjectMapper objectMapper = new ObjectMapper();

			JsonNode jsonNode = objectMapper.readTree(respObject);

			// A missing data array or field makes get return null and the following call throw,
			// which sets confFetched to false.
			JsonNode smsData = jsonNode.get("data").get(0);
			smsText = smsData.get("smsText").asText();
			smsUrl = smsData.get("smsUrl").asText();

			logger.info("smsText {}, smsUrl{}", smsText, smsUrl);
			confFetched = true;

		} catch (Exception e) {
			logger.error("Unable to fetch sms configuration for NMS: {}", e.getMessage());
			confFetched = false;
		}
	}

	private static final Logger logger = LogManager.getLogger(SendSms.class);

}
