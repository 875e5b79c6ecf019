/*
 * Returns the list of registered extensions from ExtensionRegistrationDetailsService. The list
 * goes into the response data, and messageDetail says whether the list is empty.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.ExtensionRegistrationDetailsService;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ExtensionRegistrationDetailsModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/extension")
public class ExtensionRegistrationDetailsController {
	@Autowired
	private ExtensionRegistrationDetailsService registeredExtensionService;
	
	@GetMapping("/details")
	public ResponseEntity<RequestResponse> getList() {
		RequestResponse returnValue = new RequestResponse();
		// The service is called before the status check, so it runs on every request.
		List<ExtensionRegistrationDetailsModel> data = registeredExtensionService.getExtensionDetails();
		if (returnValue.getStatus() == 0) {
			// An empty list is not an error; both branches return 200 and differ only in the
			// messageDetail text.
			if(data.isEmpty()) {
				returnValue.setMessageDetail("Registered Extension List is Empty.");
		  	}else {
				returnValue.setMessageDetail("Registered Extension List are :");
		  	}
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
