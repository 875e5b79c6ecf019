/*
 * Exposes the chat message REST endpoints under /app/v2/message. Each handler passes its path,
 * query, body or principal input to ChatService and returns the RequestResponse it gets back
 * unchanged. Every handler applies the same rule: status 0 becomes HTTP 200 and any other status
 * becomes HTTP 400 with the same body. The handlers keep no state of their own; the injected
 * service is the only shared member. The caller's Principal supplies the identity for the send,
 * unread and mark-as-read handlers.
 */
package com.welrozo.telemetry.service.main.messageApi.controller;

import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.messageApi.model.MessageModel;
import com.welrozo.telemetry.service.main.messageApi.model.MessageSearchModel;
import com.welrozo.telemetry.service.main.messageApi.service.ChatService;

import java.security.Principal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/app/v2/message")
@RestController
public class ChatController {
	/**
	 * Field-injected service that every handler below delegates to; the controller does no data
	 * access of its own.
	 */
	@Autowired
	private ChatService service;
	
	@GetMapping("/List")
	public ResponseEntity<RequestResponse> getAllMessages(){
		
		RequestResponse returnValue = service.getAll();
		
		// Status 0 is the service's success marker; ChatService uses -1 for its handled failures,
		// so those come back as 400 with the service's message text in the body.
		if(returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	@GetMapping("/{messageId}")
	public ResponseEntity<RequestResponse> getMessageById(@PathVariable("messageId") int id){
		
		RequestResponse returnValue = service.getById(id);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	/**
	 * The callSign query value is handed to the service as a username, and the service returns the
	 * messages that user authored, or 400 when the user is unknown or has none.
	 */
	@GetMapping("/callSign")
	public ResponseEntity<RequestResponse> getMessageByCallsign(@RequestParam String callSign){
		
		RequestResponse returnValue = service.getByCallSign(callSign);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * A POST that takes query parameters rather than a body; sender and receiver are forwarded in
	 * that order.
	 */
	@PostMapping("/messagesOnTime")
	public ResponseEntity<RequestResponse> getByTime(@RequestParam String sender,@RequestParam String receiver){
		
		RequestResponse returnValue = service.getMessageByTime(sender,receiver);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}		
	
	@GetMapping("/messageWithUser")
	public ResponseEntity<RequestResponse> messageAgainstUser(@RequestParam String username){
		
		RequestResponse returnValue = service.messagesOfUser(username);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}		
	
	
	/*DELETE DATA BY ID*/
	@DeleteMapping("/{messageId}")
	public ResponseEntity<RequestResponse> delete(@PathVariable("messageId") int id){
		
		RequestResponse returnValue = service.delete(id);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	
	
	/*Get  data based on filters*/
	@PostMapping("/findByFilters")
	public ResponseEntity<RequestResponse> getBydFilterData(@RequestBody MessageSearchModel searchModel){		
		RequestResponse returnValue = service.findByFilters(searchModel);		
		if(returnValue.getStatus() == 0) {			
			return ResponseEntity.ok(returnValue);
		}
		
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	
	
	/*Get unread messages*/
	@GetMapping("/unReadMessages")
	public ResponseEntity<RequestResponse> unReadMessages(Principal authentication){		
		
		RequestResponse returnValue = service.getUnReadMessages(authentication);
		
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	
	
		/*Mark messages as read*/
		@GetMapping("/markAsRead")
		public ResponseEntity<RequestResponse> markAsRead(Principal authentication){		
			RequestResponse returnValue = service.markAsRead(authentication);		
			if(returnValue.getStatus() == 0) {				
				return ResponseEntity.ok(returnValue);
			}		
			return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
		}
		
		
		
	
	// getting paging list
	/*
	 * Get method to retrieve List of Particular model 
	 * */
	@GetMapping("/list/pageable")
	public ResponseEntity<RequestResponse> getAllMessages(
			@RequestParam(defaultValue = "0") Integer pageNumber,@RequestParam(defaultValue = "10") Integer pageSize){
		RequestResponse returnValue = service.getPageableList(pageNumber, pageSize);
		if(returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		}		
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	};
	
	
		
	
	/*Delete data by the list of ids request*/
	@DeleteMapping("/multipleMessages")
	public ResponseEntity<RequestResponse> deleteMessages(@RequestBody List<Integer> ids){
		
		RequestResponse returnValue = service.deleteMultipleMessages(ids);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	
	
	
	
	/*
	 * Save message data request, sent by the caller
	 * */
	@PostMapping("/send")
	public ResponseEntity<RequestResponse> saveData(@RequestBody MessageModel message, Principal principal){
		
		// Overwrites any createdBy value in the request body with the authenticated name, so the
		// stored sender is always the caller.
		message.setCreatedBy(principal.getName());
		RequestResponse returnValue = service.add(message);
		if(returnValue.getStatus() == 0) {
			
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue,HttpStatus.BAD_REQUEST);
	}
	

}
