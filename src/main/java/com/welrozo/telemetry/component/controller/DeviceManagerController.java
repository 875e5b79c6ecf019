/*
 * Accepts remote-management commands for a device named by its MAC address and passes them to
 * DeviceManagerService. The service chooses the action from a fixed string: "reboot" or
 * "factoryReset" for resetOrReboot, and "configuration" or "firmware" for upload and update. The
 * older GET endpoints return whatever the service produces with HTTP 200. The two configuration
 * endpoints check for a blank MAC, map the service status to 200 or 400, and turn any thrown
 * exception into a 500.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.DeviceManagerService;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.DeviceManagerConfigurationModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/deviceManager")
public class DeviceManagerController {
	@Autowired
	private DeviceManagerService deviceService;

	@GetMapping("/reboot/{macAddress}")
	public ResponseEntity<RequestResponse> rebootDevice(@PathVariable String macAddress) {
		RequestResponse returnValue = new RequestResponse();
		String ApiName = "reboot";
		// The check runs on the new object before the service is called. Whenever that initial
		// status is 0, the service result is sent as 200 even if the service reports a nonzero
		// status.
		if (returnValue.getStatus() == 0) {
			// Reboot and factory reset share one service method and differ only in this action
			// string.
			returnValue = deviceService.resetOrReboot(macAddress, ApiName);
			return ResponseEntity.ok(returnValue);
		}
		returnValue.setMessage("Reboot api call fail.");
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/reset/{macAddress}")
	public ResponseEntity<RequestResponse> resetDevice(@PathVariable String macAddress) {
		RequestResponse returnValue = new RequestResponse();
		String ApiName = "factoryReset";
		// Same shape as reboot, with "factoryReset" as the action.
		if (returnValue.getStatus() == 0) {
			returnValue = deviceService.resetOrReboot(macAddress, ApiName);
			return ResponseEntity.ok(returnValue);
		}
		returnValue.setMessage("Reset api call fail.");
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/updateConfiguration/{macAddress}")
	public ResponseEntity<RequestResponse> uploadAndUpdateFile(@PathVariable String macAddress) {
		RequestResponse returnValue = new RequestResponse();
		String updateCall = "configuration";
		String Version = "";
		// The request carries no file or version, so upload receives null bytes and an empty
		// version string for the configuration case.
		byte FileData[] = null;
		if (returnValue.getStatus() == 0) {
			returnValue = deviceService.upload(FileData, macAddress, updateCall, Version);
			return ResponseEntity.ok(returnValue);
		}
		returnValue.setMessage("Api configuration file upload and update failed.");
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/updateFirmware/{macAddress}")
	public ResponseEntity<RequestResponse> methodOfFirmwareUpdate(@PathVariable String macAddress) {
		RequestResponse returnValue = new RequestResponse();
		String updateCall = "firmware";
		if (returnValue.getStatus() == 0) {
			// Firmware update passes only the MAC and the action, with no file data.
			returnValue = deviceService.update(macAddress, updateCall);
			return ResponseEntity.ok(returnValue);
		}
		returnValue.setMessage("Api firmware file upload and update failed.");
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/uploadandupdateFirmware/{macAddress}")
	public ResponseEntity<RequestResponse> methodOfFirmwareUploadAndUpdate(@PathVariable String macAddress) {
		RequestResponse returnValue = new RequestResponse();
		String updateCall = "firmware";
		String Version = "";
		byte FileData[] = null;
		if (returnValue.getStatus() == 0) {
			// This is the same upload call as the configuration endpoint, but with "firmware" as
			// the action.
			returnValue = deviceService.upload(FileData, macAddress, updateCall, Version);
			return ResponseEntity.ok(returnValue);
		}
		returnValue.setMessage("Api firmware file upload and update failed.");
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/update/configuration/{macAddress}")
	public ResponseEntity<RequestResponse> updateConfiguration(@PathVariable String macAddress,
			@RequestBody DeviceManagerConfigurationModel config) {
		RequestResponse response = new RequestResponse();
		// A MAC such as "  " trims to empty and is rejected with status -1 and a 400 before the
		// service is called.
		if (macAddress == null || macAddress.trim().isEmpty()) {
			response.setStatus(-1);
	        response.setMessage("MAC Address is missing.");
	        return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
		}
		
		try {
			// If the service throws, this assignment never happens, so the catch block below fills
			// in the fresh local response.
			response = deviceService.updateConfiguration(macAddress, config);

			if (response.getStatus() == 0) {
				// This fixed text replaces any message the service set on success.
				response.setMessage("Configuration updated successfully.");
				return ResponseEntity.ok(response);
			} else {
				return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
			}
		} catch (Exception e) {
			response.setStatus(-1);
			response.setMessage("Unexpected error while updating configuration.");
			// The exception message is returned to the client in messageDetail, alongside status
			// -1 and HTTP 500.
			response.setMessageDetail(e.getMessage());
			return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * Fetching a configuration is mapped to POST; it takes only the MAC path variable and no body.
	 */
	@PostMapping("/get/configuration/{macAddress}")
	public ResponseEntity<RequestResponse> getConfiguration(@PathVariable String macAddress) {
		RequestResponse response = new RequestResponse();
		if (macAddress == null || macAddress.trim().isEmpty()) {
			response.setStatus(-1);
	        response.setMessage("MAC Address is missing.");
	        return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
		}
		
		try {
			// The 200, 400 and 500 handling that follows mirrors updateConfiguration.
			response = deviceService.getConfiguration(macAddress);

			if (response.getStatus() == 0) {
				response.setMessage("Configuration fetch successfully.");
				return ResponseEntity.ok(response);
			} else {
				return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
			}
		} catch (Exception e) {
			response.setStatus(-1);
			response.setMessage("Unexpected error while fetch configuration.");
			response.setMessageDetail(e.getMessage());
			return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
}
