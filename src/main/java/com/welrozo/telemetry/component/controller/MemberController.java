/*
 * Exposes a single GET endpoint that returns member data from MemberService. A status of 0 gives
 * HTTP 200, and anything else gives HTTP 400 with the same body.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.MemberService;
import com.welrozo.telemetry.helper.RequestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/member")
public class MemberController {
	@Autowired
	private MemberService memberService;

	@GetMapping("/get")
	public ResponseEntity<RequestResponse> list() {
		// The service builds the whole response, so both its status and its payload come from
		// there.
		RequestResponse returnValue = memberService.getMemberData();
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
