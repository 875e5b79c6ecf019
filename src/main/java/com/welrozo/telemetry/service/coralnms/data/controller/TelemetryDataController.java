/*
 * Serves GET endpoints under /api/v2/data that fetch telemetry through TelemetryDataService and
 * wrap it in a RequestResponse. Most handlers set service data on a fresh RequestResponse. They
 * answer 200 when its issue equals Constants.NodeStatus.OK, or 400 with the same body otherwise.
 * Endpoints with {widgetCode} pass that path segment unchanged to the service. commandAlerts and
 * telephonyTree take a whole RequestResponse from the service, so the service's own issue decides
 * the status. node/list checks for status 0 before querying.
 */
package com.welrozo.telemetry.service.coralnms.data.controller;

import com.welrozo.telemetry.db.telemetry.main.entity.TelephonyDeployment;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.coralnms.data.service.TelemetryDataService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/data")
@RestController
public class TelemetryDataController {

	/**
	 * This is the only collaborator; every handler delegates its data lookup to it and adds only
	 * the HTTP status choice.
	 */
	@Autowired
	private TelemetryDataService telemetryDataService;

	@GetMapping("/node/list")
	public ResponseEntity<RequestResponse> getAllTelephonyDeployments() {
		RequestResponse returnValue = new RequestResponse();
		// The status of a just-created RequestResponse is checked before the service is called.
		// All nodes are fetched only when it is 0; otherwise a 400 goes back without querying.
		if (returnValue.getStatus() == 0) {
			List<TelephonyDeployment> deployments = telemetryDataService.getAllNodes();
			returnValue.setData(deployments);
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/calls")
	public ResponseEntity<RequestResponse> getCalls() {
		RequestResponse returnValue = new RequestResponse();
		// This call takes no parameters, so every request gets the same service view of calls.
		returnValue.setData(telemetryDataService.getCalls());
		// getIssue() is dereferenced without a null check, so it must be set either by
		// construction or by setData for this comparison to run.
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/imsRLUCalls/{widgetCode}")
	public ResponseEntity<RequestResponse> getIMSRLUCalls(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		// The widget code comes straight from the path: GET /api/v2/data/imsRLUCalls/abc passes
		// "abc" to the service with no check here.
		returnValue.setData(telemetryDataService.getIMSRLUCalls(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/imsRLUExternalCalls/{widgetCode}")
	public ResponseEntity<RequestResponse> getIMSRLUExternalCalls(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		// This follows the same widget-code flow as imsRLUCalls; only the service method called
		// differs.
		returnValue.setData(telemetryDataService.getIMSRLUExternalCalls(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/imsRegistrations/{widgetCode}")
	public ResponseEntity<RequestResponse> getIMSRegistrations(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		// The path segment is passed unchanged to the service, which decides what the widget code
		// selects.
		returnValue.setData(telemetryDataService.getIMSRegistrations(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/dataRate")
	public ResponseEntity<RequestResponse> dataRate() {
		RequestResponse returnValue = new RequestResponse();
		// The /dataRate path is answered by getIMSIData; there is no separate data-rate lookup in
		// this controller.
		returnValue.setData(telemetryDataService.getIMSIData());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/ng-ap-status")
	public ResponseEntity<RequestResponse> baseStationStatus() {
		RequestResponse returnValue = new RequestResponse();
		// The /ng-ap-status path is answered by getBaseStationData.
		returnValue.setData(telemetryDataService.getBaseStationData());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/pdu-session")
	public ResponseEntity<RequestResponse> pduSessionDetails() {
		RequestResponse returnValue = new RequestResponse();
		// PDU session details are fetched without parameters and wrapped like the other handlers.
		returnValue.setData(telemetryDataService.getPduSessionDetails());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/nf-status")
	public ResponseEntity<RequestResponse> nFStatusDetails() {
		RequestResponse returnValue = new RequestResponse();
		// /nf-status takes no parameters; the service returns the status data.
		returnValue.setData(telemetryDataService.getNFStatusDetails());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/mec-status")
	public ResponseEntity<RequestResponse> mecStatusDetails() {
		RequestResponse returnValue = new RequestResponse();
		// /mec-status follows the same no-parameter pattern as nf-status.
		returnValue.setData(telemetryDataService.getMecStatusDetails());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/ulDataRate")
	public ResponseEntity<RequestResponse> ulDataRate() {
		RequestResponse returnValue = new RequestResponse();
		// /ulDataRate maps to getULDataRate and takes no widget code, unlike the counter and
		// systemInfo paths.
		returnValue.setData(telemetryDataService.getULDataRate());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/dlDataRate")
	public ResponseEntity<RequestResponse> dlDataRate() {
		RequestResponse returnValue = new RequestResponse();
		// /dlDataRate is the counterpart of ulDataRate, mapped to getDLDataRate.
		returnValue.setData(telemetryDataService.getDLDataRate());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/counter/{widgetCode}")
	public ResponseEntity<RequestResponse> getCounter(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		// The counter value is looked up by the widget code from the path.
		returnValue.setData(telemetryDataService.getCounter(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/systemInfo/loadAverage/{widgetCode}")
	public ResponseEntity<RequestResponse> getSystemInfoLoadAverage(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		// The five systemInfo endpoints share the /systemInfo/{kind}/{widgetCode} shape. Each
		// passes the widget code to its own service method and differs only in which one is
		// called.
		returnValue.setData(telemetryDataService.getSystemInfoLoadAverage(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/systemInfo/virtualMemory/{widgetCode}")
	public ResponseEntity<RequestResponse> getSystemInfoVirtualMemory(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(telemetryDataService.getSystemInfoVirtualMemory(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/systemInfo/realMemory/{widgetCode}")
	public ResponseEntity<RequestResponse> getSystemInfoRealMemory(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(telemetryDataService.getSystemInfoRealMemory(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/systemInfo/diskStorage/{widgetCode}")
	public ResponseEntity<RequestResponse> getSystemInfoDiskStorage(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(telemetryDataService.getSystemInfoDiskStorage(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/systemInfo/additionalInfo/{widgetCode}")
	public ResponseEntity<RequestResponse> getSystemInfoAdditionalInfo(@PathVariable("widgetCode") String widgetCode) {
		RequestResponse returnValue = new RequestResponse();
		returnValue.setData(telemetryDataService.getSystemInfoAdditionalInfo(widgetCode));
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/commandAlerts")
	public ResponseEntity<RequestResponse> getCommandAlerts() {
		// The service builds the whole RequestResponse here, so the issue it sets directly picks
		// 200 or 400. A null return would throw on getIssue().
		RequestResponse returnValue = telemetryDataService.getCommandAlerts();
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/telephonyTree")
	public ResponseEntity<RequestResponse> getTelephonyTree() {
		// As with commandAlerts, the response object comes from the service and its issue alone
		// selects the HTTP status.
		RequestResponse returnValue = telemetryDataService.getTelephonyTree();
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@GetMapping("/multiSeries/sample")
	public ResponseEntity<RequestResponse> getMultiSeries() {
		RequestResponse returnValue = new RequestResponse();
		// /multiSeries/sample is answered by getMultiSeriesData with no parameters.
		returnValue.setData(telemetryDataService.getMultiSeriesData());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@GetMapping("/ims-v2/active-calls")
	public ResponseEntity<RequestResponse> getIMSv2ActiveCalls() {
		RequestResponse returnValue = new RequestResponse();
		// /ims-v2/active-calls is answered by getActiveCallsFromDatabase, not by the
		// getIMSRLUCalls family above.
		returnValue.setData(telemetryDataService.getActiveCallsFromDatabase());
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	

}
