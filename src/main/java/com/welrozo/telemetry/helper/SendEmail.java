/*
 * Sends plain-text mail over SMTP with JavaMail, using settings fetched once at startup. onService
 * runs after construction, GETs two local endpoints with the cluster authorization header, takes
 * the first element of each response's data array and fills the public fields. confFetched records
 * whether that fetch worked. sendMail refuses to send unless confFetched is true, so a failed or
 * not-yet-run fetch leaves mail disabled until onService is called again.
 */
package com.welrozo.telemetry.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class SendEmail {
	public String respObjectConf = "";
	public String respObjectNms = "";
	public String mailFrom = "";
	public String subject = "";
	public String mailBody = "";
	public String mailTo = "";
	public String smtpHost = "";
	public String smtpPort = "";
	public String smtAuth = "";
	public String smtpSSL = "";
	public String smtpProtocol = "";

	public String smtpUserName = "";

	public String smtpPassword = "";

	/**
	 * Null until onService runs, then true or false depending on its outcome; only true allows
	 * sending.
	 */
	private Boolean confFetched = null;

	@Autowired
	private final RestTemplate restTemplate;

	public SendEmail(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	/**
	 * Recipient, sender, body and subject come from the parameters, which shadow the fields of the
	 * same names. Only the server, port, auth, SSL, protocol and credentials come from the fetched
	 * fields. Returns true only when Transport.send completes.
	 */
	public boolean sendMail(String mailTo, String mailFrom, String mailBody, String subject) {
		boolean isSent = false;
		if (Boolean.TRUE.equals(confFetched)) {
			try {
				final String username = smtpUserName;
				final String password = smtpPassword;

				Properties props = new Properties();
				props.put("mail.smtp.host", smtpHost);
				props.put("mail.smtp.port", smtpPort);
				props.put("mail.smtp.auth", smtAuth);
				props.put("mail.smtp.ssl.enable", smtpSSL);
				props.put("mail.smtp.ssl.protocols", smtpProtocol);

				// The Authenticator gives JavaMail the fetched user name and password whenever the
				// server asks for authentication.
				Session session = Session.getInstance(props, new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username, password);
					}
				});

				try {
					Message message = new MimeMessage(session);

					message.setFrom(new InternetAddress(mailFrom));

					message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailTo));
					message.setSubject(subject);
					message.setText(mailBody);

					Transport.send(message);

					logger.info("send mail successfully {}", message);
				} catch (MessagingException e) {
					logger.error("Error while sending email: {}", e.getMessage());
					// Both catches return false: the inner one covers address and send errors, the
					// outer one anything else, such as a failure while building the session.
					return isSent;
				}

			} catch (Exception e) {
				logger.error("Email failed due to reason: {}", e.getMessage());
				return isSent;
			}

			isSent = true;
			return isSent;
		} else {
			logger.error("Configuration not fetched, unable to send mail");
			return isSent;
		}

	}

	@PostConstruct
	public void onService() throws JsonMappingException, JsonProcessingException {

		try {

			String restURLConf = "http://127.0.0.1/services/api/v2/callServerManagerFile/emailList/conf";
			String restUrlNms = "https://127.0.0.1/services/api/v2/callServerManagerFile/emailList/NMS";
			HttpHeaders headers = new HttpHeaders();
			headers.set("Authorization", "Cluster " + Constants.CLUSTER_KEY);

			headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
			HttpEntity<String> entity = new HttpEntity<>(headers);

			ResponseEntity<String> responseConf = restTemplate.exchange(restURLConf, HttpMethod.GET, entity,
					String.class);
			ResponseEntity<String> responseNms = restTemplate.exchange(restUrlNms, HttpMethod.GET, entity,
					String.class);
			respObjectConf = responseConf.getBody();
			respObjectNms = responseNms.getBody();
			ObjectMapper objectMapper = new ObjectMapper();

			JsonNode jsonNodeConf = objectMapper.readTree(respObjectConf);
			JsonNode jsonNodeNms = objectMapper.readTree(respObjectNms);
			// Only the first entry of each data array is used; a missing data array or field makes
			// get return null, the next call throws, and the catch below sets confFetched to
			// false.
			JsonNode dataConf = jsonNodeConf.get("data").get(0);
			JsonNode dataNms = jsonNodeNms.get("data").get(0);
			// The configuration response supplies sender, server and credentials, and the NMS
			// response supplies subject and body; mailTo and smtpUserName both read mailUsername.
			mailFrom = dataConf.get("mailFrom").asText();
			subject = dataNms.get("subject").asText();
			mailBody = dataNms.get("emailBody").asText();
			mailTo = dataConf.get("mailUsername").asText();
			smtpHost = dataConf.get("mailServer").asText();
			smtpPort = dataConf.get("mailPort").asText();
			smtpProtocol = dataConf.get("mailProtocol").asText();
			smtAuth = dataConf.get("mailSmtPAuth").asText();
			smtpSSL = dataConf.get("mailTTls").asText();
			smtpPassword = dataConf.get("mailPassword").asText();
			smtpUserName = dataConf.get("mailUsername").asText();

			logger.info("the result is {}", mailTo);
			confFetched = true;

		} catch (Exception E) {

			logger.error("Unable to fetch mail configuration for NMS: {}", E.getMessage());
			confFetched = false;
		}

	}

	private static final Logger logger = LogManager.getLogger(SendEmail.class);

}
