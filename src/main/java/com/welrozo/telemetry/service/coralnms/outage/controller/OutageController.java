/*
 * Exposes read-only GET endpoints under /api/v2/outage that query OutageRepository and wrap the
 * result in a RequestResponse. Each handler builds a fresh response and checks its status code. On
 * status 0 it puts the repository result in the data field and returns HTTP 200; otherwise it
 * returns the empty response with HTTP 400.
 */
package com.welrozo.telemetry.service.coralnms.outage.controller;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Outage;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.OutageRepository;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.interface_model.IAssetSummaryModel;
import com.welrozo.telemetry.model.interface_model.IDailyOutageModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/outage")
@RestController
public class OutageController {

	/**
	 * Spring injects this field. Every handler reads through this repository, and none writes.
	 */
	@Autowired
	OutageRepository dataRepository;

	@GetMapping("/list")
	public ResponseEntity<RequestResponse> list() {
		RequestResponse returnValue = new RequestResponse();

		if (returnValue.getStatus() == 0) {
			// Returns every stored outage row, open and closed alike, with no paging.
			List<Outage> data = dataRepository.findAll();
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	@GetMapping("/summary/all")
	public ResponseEntity<RequestResponse> getOutageSummary(){
		RequestResponse returnValue = new RequestResponse();
		
		if(returnValue.getStatus() == 0) {
			// This endpoint and /summary/pending differ only in which repository query supplies
			// the list.
			List<IAssetSummaryModel> data = dataRepository.categoryCountAll();
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	
	}
	
	@GetMapping("/summary/pending")
	public ResponseEntity<RequestResponse> getOutageSummaryPending(){
		RequestResponse returnValue = new RequestResponse();
		
		if(returnValue.getStatus() == 0) {
			List<IAssetSummaryModel> data = dataRepository.categoryCountPending();
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	
	}
	
	@GetMapping("/summary/calendar/{from}/{to}")
	public ResponseEntity<RequestResponse> getOutageCalendar(@PathVariable("from") String fromDate,@PathVariable("to") String toDate){
		RequestResponse returnValue = new RequestResponse();
		
		if(returnValue.getStatus() == 0) {
			// The path segments are passed through as raw strings with no parsing or validation
			// here, so their format must be whatever calendarOutput expects.
			List<IDailyOutageModel> data = dataRepository.calendarOutput(fromDate, toDate);
			returnValue.setData(data);
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	
	}

}
