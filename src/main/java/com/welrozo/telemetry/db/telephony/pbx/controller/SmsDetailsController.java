/*
 * Exposes a GET endpoint under /api/v2/sms that checks the Authorization header against a cluster
 * key and, on a match, passes the destination and text to SmsDetailsService.saveSms and returns
 * the saved row. Every outcome is wrapped in a RequestResponse: status 1 with 401 on a key
 * mismatch, status 1 with 400 on any exception, and 200 with the saved entity otherwise.
 */
package com.welrozo.telemetry.db.telephony.pbx.controller;

import com.welrozo.telemetry.db.telephony.pbx.entity.SmsDetails;
import com.welrozo.telemetry.db.telephony.pbx.service.SmsDetailsService;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v2/sms")
public class SmsDetailsController {

	@Autowired
	private SmsDetailsService smsDetailsService;

	@GetMapping(value = "/save")
	public ResponseEntity<RequestResponse> sendSms(@RequestHeader("Authorization") String authHeader, @RequestParam(name = "to") String destination,
			@RequestParam(name = "message") String smsText) {
		RequestResponse returnValue = new RequestResponse();
		try {
			String providedKey = authHeader;
			// The header must be the word Cluster, one space and the key, matched exactly and
			// case-sensitively; for a key k only "Cluster k" passes, and "cluster k" or "Cluster
			// k" is rejected.
			String validKey = "Cluster " + Constants.CLUSTER_KEY;

			if (!validKey.equals(providedKey)) {
				returnValue.setStatus(1);
				returnValue.setMessage("Unauthorized: Invalid Cluster key");
				return new ResponseEntity<>(returnValue, HttpStatus.UNAUTHORIZED);
			}

			SmsDetails savedSms = this.smsDetailsService.saveSms(destination, smsText);
			returnValue.setMessage("SMS saved successfully in pbx.smsdetails table");
			returnValue.setData(savedSms);
		} catch (Exception e) {
			returnValue.setStatus(1);
			returnValue.setMessage("Error in saving SMS");
			returnValue.setMessageDetail(e.getMessage());
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
		return ResponseEntity.ok(returnValue);
	}

}
