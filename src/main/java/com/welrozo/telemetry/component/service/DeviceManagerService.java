package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.DeviceManagerConfigurationModel;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the TR-069 auto-configuration server (ACS) at [TR069] SERVER-IP (host:port, plain
 * HTTP unless the setting carries its own scheme). The server's API, as used here:
 * <pre>
 * POST /login                                  no body                     200 {"token":"&lt;token&gt;"}
 * Every call below sends "Authorization: Bearer &lt;token&gt;"; a 401 answer makes this client log in
 * again and retry once.
 * POST /devices/{mac}/reboot                   no body                     2xx
 * POST /devices/{mac}/factoryReset             no body                     2xx
 * POST /devices/{mac}/configuration?version=v  body: the configuration file, application/octet-stream   2xx
 * POST /devices/{mac}/firmware?version=v       body: the firmware file, application/octet-stream; an
 *                                              empty body means the firmware the server already holds
 *                                              for version v (blank v: its latest)   2xx
 * POST /devices/{mac}/update/{type}            no body, type configuration or firmware: the device
 *                                              applies the file last uploaded for it   2xx
 * GET  /devices/{mac}/configuration            200, body: the device's configuration file as text
 * </pre>
 * {mac} is the MAC as the caller gives it. Any other answer is a failure, and its body becomes the
 * messageDetail. Every method returns status 0 on success and -1 on failure.
 * <p>
 * updateConfiguration fills the template [TR069] SAMPLE-FILE-NAME, read from [TR069] FILES-PATH or
 * else from classpath auto_provisioning/, and keeps the result as FILES-PATH/&lt;mac&gt;.xml (MAC
 * lower-cased, letters and digits only) before uploading it. Template placeholders, each replaced
 * by its XML-escaped value:
 * <pre>
 * {{MAC}}, {{SIP_PORT}} ([CLUSTER] SBC_USERS_PORT)
 * {{ACCOUNT_n_LABEL}}, {{ACCOUNT_n_EXTENSION}}                           n = account accountNo
 * {{BLF_k_TYPE}}, {{BLF_k_MODE}}, {{BLF_k_VALUE}}, {{BLF_k_LABEL}}, {{BLF_k_ACCOUNT}}, {{BLF_k_EXTENSION}}
 * {{SOFTKEY_k_LABEL}}, {{SOFTKEY_k_TYPE}}, {{SOFTKEY_k_ACCOUNT}}, {{SOFTKEY_k_VALUE}}
 * {{SETTINGKEY_k_TYPE}}, {{SETTINGKEY_k_ACCOUNT}}, {{SETTINGKEY_k_VALUE}}
 * {{SETTINGSINGLEKEY_k_ACTIVE}}                                           k = the entry's key
 * </pre>
 * A placeholder with no value in the request, such as an account or key not sent, becomes empty.
 */
@Service
public class DeviceManagerService {
	private static final Logger logger = LogManager.getLogger(DeviceManagerService.class);

	private static final String CONFIGURATION = "configuration";

	@Autowired
	private RestTemplate restTemplate;

	/**
	 * The ACS token from the last login. Null until a login succeeds.
	 */
	private volatile String token;

	/**
	 * Logs in to the ACS and keeps its token. Called at start and every 5 hours by
	 * DeviceManagerGetToken, and by the calls below when no token is held or the held one is
	 * refused. A failed login is logged and leaves the previous token in place.
	 */
	public void ACSLoginCall() {
		try {
			JsonNode response = restTemplate.postForObject(serverUrl() + "/login", HttpEntity.EMPTY, JsonNode.class);
			if (response != null && response.hasNonNull("token")) {
				token = response.get("token").asText();
				logger.info("ACS login successful at {}", Constants.TR069_SERVER_IP);
			} else {
				logger.error("ACS login at {} returned no token", Constants.TR069_SERVER_IP);
			}
		} catch (Exception e) {
			logger.error("ACS login failed at {} {}", Constants.TR069_SERVER_IP, e.getMessage(), e);
		}
	}

	/**
	 * apiName is "reboot" or "factoryReset".
	 */
	public RequestResponse resetOrReboot(String mac, String apiName) {
		Map<String, String> uriVariables = new HashMap<>();
		uriVariables.put("mac", mac);
		uriVariables.put("apiName", apiName);
		try {
			callServer(HttpMethod.POST, "/devices/{mac}/{apiName}", null, uriVariables);
			return success(apiName + " request sent to device " + mac, null);
		} catch (Exception e) {
			return failure(apiName + " failed for device " + mac, e);
		}
	}

	/**
	 * Uploads a configuration or firmware file for the device and then has the device apply it.
	 * A null configuration file means the one kept for the device by updateConfiguration; a null
	 * firmware file is sent empty, so the server uses the firmware it holds for the version.
	 */
	public RequestResponse upload(byte[] fileData, String mac, String updateCall, String version) {
		byte[] data = fileData;
		try {
			if (data == null && CONFIGURATION.equals(updateCall)) {
				Path deviceFile = deviceConfigurationFile(mac);
				if (!Files.isRegularFile(deviceFile)) {
					RequestResponse returnValue = new RequestResponse();
					returnValue.setStatus(-1);
					returnValue.setIssue(Constants.NodeStatus.RECORDS_NOT_FOUND);
					returnValue.setMessage("No configuration file for device " + mac);
					returnValue.setMessageDetail(deviceFile.toString());
					return returnValue;
				}
				data = Files.readAllBytes(deviceFile);
			}
			if (data == null) {
				data = new byte[0];
			}
			Map<String, String> uriVariables = new HashMap<>();
			uriVariables.put("mac", mac);
			uriVariables.put("updateCall", updateCall);
			uriVariables.put("version", version == null ? "" : version);
			callServer(HttpMethod.POST, "/devices/{mac}/{updateCall}?version={version}", data, uriVariables);
			logger.info("{} file uploaded for device {}", updateCall, mac);
		} catch (Exception e) {
			return failure(updateCall + " upload failed for device " + mac, e);
		}
		return update(mac, updateCall);
	}

	/**
	 * Has the device apply the configuration or firmware file last uploaded for it.
	 */
	public RequestResponse update(String mac, String updateCall) {
		Map<String, String> uriVariables = new HashMap<>();
		uriVariables.put("mac", mac);
		uriVariables.put("updateCall", updateCall);
		try {
			callServer(HttpMethod.POST, "/devices/{mac}/update/{updateCall}", null, uriVariables);
			return success(updateCall + " update sent to device " + mac, null);
		} catch (Exception e) {
			return failure(updateCall + " update failed for device " + mac, e);
		}
	}

	/**
	 * Fills the provisioning template for the device, keeps the result in FILES-PATH, uploads it
	 * and has the device apply it.
	 */
	public RequestResponse updateConfiguration(String mac, DeviceManagerConfigurationModel configuration) {
		byte[] fileData;
		try {
			String content = fillTemplate(readTemplate(), mac, configuration);
			fileData = content.getBytes(StandardCharsets.UTF_8);
			Path deviceFile = deviceConfigurationFile(mac);
			Files.write(deviceFile, fileData);
			logger.info("Configuration file {} written for device {}", deviceFile, mac);
		} catch (Exception e) {
			return failure("Unable to build the configuration file for device " + mac, e);
		}
		return upload(fileData, mac, CONFIGURATION, "");
	}

	/**
	 * data is the device's configuration file as the server returns it.
	 */
	public RequestResponse getConfiguration(String mac) {
		Map<String, String> uriVariables = new HashMap<>();
		uriVariables.put("mac", mac);
		try {
			ResponseEntity<byte[]> response = callServer(HttpMethod.GET, "/devices/{mac}/configuration", null, uriVariables);
			String configuration = response.getBody() == null ? "" : new String(response.getBody(), StandardCharsets.UTF_8);
			return success("Configuration of device " + mac, configuration);
		} catch (Exception e) {
			return failure("Unable to fetch the configuration of device " + mac, e);
		}
	}

	/**
	 * Logs in first when no token is held, and once more when the server refuses the token.
	 */
	private ResponseEntity<byte[]> callServer(HttpMethod method, String path, byte[] body, Map<String, String> uriVariables) {
		if (token == null) {
			ACSLoginCall();
		}
		try {
			return restTemplate.exchange(serverUrl() + path, method, requestEntity(body), byte[].class, uriVariables);
		} catch (HttpClientErrorException.Unauthorized e) {
			logger.info("ACS token refused, logging in again");
			ACSLoginCall();
			return restTemplate.exchange(serverUrl() + path, method, requestEntity(body), byte[].class, uriVariables);
		}
	}

	private HttpEntity<byte[]> requestEntity(byte[] body) {
		HttpHeaders headers = new HttpHeaders();
		if (token != null) {
			headers.setBearerAuth(token);
		}
		if (body != null) {
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		}
		return new HttpEntity<>(body, headers);
	}

	private String serverUrl() {
		return Constants.TR069_SERVER_IP.contains("://") ? Constants.TR069_SERVER_IP : "http://" + Constants.TR069_SERVER_IP;
	}

	private Path deviceConfigurationFile(String mac) {
		return Paths.get(Constants.DEVICE_MANAGER_FILES_PATH, mac.toLowerCase().replaceAll("[^0-9a-z]", "") + ".xml");
	}

	private String readTemplate() throws IOException {
		Path templateFile = Paths.get(Constants.DEVICE_MANAGER_FILES_PATH, Constants.DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME);
		if (Files.isRegularFile(templateFile)) {
			return new String(Files.readAllBytes(templateFile), StandardCharsets.UTF_8);
		}
		try (InputStream in = new ClassPathResource("auto_provisioning/" + Constants.DEVICE_MANAGER_TFTP_SAMPLE_FILE_NAME).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String fillTemplate(String template, String mac, DeviceManagerConfigurationModel configuration) {
		Map<String, Object> values = new HashMap<>();
		values.put("MAC", mac);
		values.put("SIP_PORT", Constants.SIP_PORT);
		if (configuration.getAccount() != null) {
			for (DeviceManagerConfigurationModel.Account account : configuration.getAccount()) {
				String prefix = "ACCOUNT_" + (account.getAccountNo() == null ? "" : account.getAccountNo().trim()) + "_";
				values.put(prefix + "LABEL", account.getLabel());
				values.put(prefix + "EXTENSION", account.getExtensionNo());
			}
		}
		if (configuration.getBlf() != null) {
			for (DeviceManagerConfigurationModel.Blf blf : configuration.getBlf()) {
				String prefix = "BLF_" + blf.getKey() + "_";
				values.put(prefix + "TYPE", blf.getType());
				values.put(prefix + "MODE", blf.getMode());
				values.put(prefix + "VALUE", blf.getValue());
				values.put(prefix + "LABEL", blf.getLabel());
				values.put(prefix + "ACCOUNT", blf.getAccount());
				values.put(prefix + "EXTENSION", blf.getExtension());
			}
		}
		DeviceManagerConfigurationModel.ProgrammableKey programmableKey = configuration.getProgrammableKey();
		if (programmableKey != null) {
			if (programmableKey.getSoftKey() != null) {
				for (DeviceManagerConfigurationModel.ProgrammableKey.SoftKey softKey : programmableKey.getSoftKey()) {
					String prefix = "SOFTKEY_" + softKey.getKey() + "_";
					values.put(prefix + "LABEL", softKey.getLabel());
					values.put(prefix + "TYPE", softKey.getType());
					values.put(prefix + "ACCOUNT", softKey.getAccount());
					values.put(prefix + "VALUE", softKey.getValue());
				}
			}
			if (programmableKey.getSettingKey() != null) {
				for (DeviceManagerConfigurationModel.ProgrammableKey.SettingKey settingKey : programmableKey.getSettingKey()) {
					String prefix = "SETTINGKEY_" + settingKey.getKey() + "_";
					values.put(prefix + "TYPE", settingKey.getType());
					values.put(prefix + "ACCOUNT", settingKey.getAccount());
					values.put(prefix + "VALUE", settingKey.getValue());
				}
			}
			if (programmableKey.getSettingSingleKey() != null) {
				for (DeviceManagerConfigurationModel.ProgrammableKey.SettingSingleKey settingSingleKey : programmableKey.getSettingSingleKey()) {
					values.put("SETTINGSINGLEKEY_" + settingSingleKey.getKey() + "_ACTIVE", settingSingleKey.getActive());
				}
			}
		}
		String content = template;
		for (Map.Entry<String, Object> value : values.entrySet()) {
			content = content.replace("{{" + value.getKey() + "}}", escapeXml(value.getValue()));
		}
		// Accounts and keys the request does not carry are left empty.
		return content.replaceAll("\\{\\{[A-Za-z0-9_]+\\}\\}", "");
	}

	private String escapeXml(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString()
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private RequestResponse success(String message, Object data) {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setStatus(0);
		returnValue.setIssue(Constants.NodeStatus.OK);
		returnValue.setMessage(message);
		returnValue.setData(data);
		return returnValue;
	}

	private RequestResponse failure(String message, Exception e) {
		logger.error("{} {}", message, e.getMessage(), e);
		RequestResponse returnValue = new RequestResponse();
		returnValue.setStatus(-1);
		returnValue.setIssue(Constants.NodeStatus.ERROR);
		returnValue.setMessage(message);
		if (e instanceof HttpStatusCodeException) {
			HttpStatusCodeException statusException = (HttpStatusCodeException) e;
			returnValue.setMessageDetail(statusException.getRawStatusCode() + " " + statusException.getResponseBodyAsString());
		} else {
			returnValue.setMessageDetail(e.getMessage());
		}
		return returnValue;
	}
}
