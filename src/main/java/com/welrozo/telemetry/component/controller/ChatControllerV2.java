/*
 * Thin HTTP facade over ChatServiceV2 for sending messages, listing them and marking them read.
 * Each endpoint passes the request body straight through and maps a status of 0 to HTTP 200, or
 * anything else to HTTP 400 with the same body.
 */
package com.welrozo.telemetry.component.controller;

import com.welrozo.telemetry.component.service.ChatServiceV2;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ChatModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/chat")
public class ChatControllerV2 {
	@Autowired
	private ChatServiceV2 chatService;
	
	/**
	 * The body binds to ChatModel.SendMessageRequest; the controller does no validation of its
	 * own.
	 */
	@PostMapping("/message")
	public ResponseEntity<RequestResponse> sendMessage(@RequestBody ChatModel.SendMessageRequest req) {
		RequestResponse rr = chatService.sendMessage(req);
		return rr.getStatus() == 0 ? ResponseEntity.ok(rr) : new ResponseEntity<>(rr, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Listing and marking read share the ReadUptoRequest shape, so one client payload can drive
	 * both calls.
	 */
	@PostMapping("/messages")
	public ResponseEntity<RequestResponse> listMessages(@RequestBody ChatModel.ReadUptoRequest req) {
		RequestResponse rr = chatService.listMessages(req);
		return rr.getStatus() == 0 ? ResponseEntity.ok(rr) : new ResponseEntity<>(rr, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Whether messages count as read is decided entirely by ChatServiceV2.markRead.
	 */
	@PostMapping("/read")
	public ResponseEntity<RequestResponse> markRead(@RequestBody ChatModel.ReadUptoRequest req) {
		RequestResponse rr = chatService.markRead(req);
		return rr.getStatus() == 0 ? ResponseEntity.ok(rr) : new ResponseEntity<>(rr, HttpStatus.BAD_REQUEST);
	}
}
