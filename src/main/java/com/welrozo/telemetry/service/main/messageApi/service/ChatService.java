/*
 * Reads, writes and deletes chat messages through MessageRepository and checks usernames through
 * UserRepository. Each outcome is packed into a RequestResponse whose status is 0 for success or
 * -1 for a handled failure. Read methods copy each Message entity field by field into a
 * MessageModel, so responses carry models rather than entities. Saving through add also pushes the
 * model to a messaging topic after the row is stored. The unread and read-marking lookups key on
 * the lowercased username of the signed-in user.
 */
package com.welrozo.telemetry.service.main.messageApi.service;

import com.welrozo.telemetry.db.telemetry.main.entity.Message;
import com.welrozo.telemetry.db.telemetry.main.repository.MessageRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.Messaging;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.service.main.messageApi.model.MessageModel;
import com.welrozo.telemetry.service.main.messageApi.model.MessageSearchModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ChatService {

	@Autowired
	private MessageRepository msgRepo;

	@Autowired
	private UserRepository userRepo;

	private static final Logger logger = LogManager.getLogger(ChatService.class);
	/**
	 * Create New Message record
	 * 
	 * @param data
	 * @return
	 */

	public RequestResponse add(MessageModel data) {
		logger.debug("create new message : {} ==> {}", data.getSentTo(), data.getMessage());
		RequestResponse returnValue = new RequestResponse();
		
		// A fresh random UUID is written to the model first, so the stored entity and the
		// broadcast payload carry the same value.
		UUID uuid = UUID.randomUUID();//UUID VALUES
		data.setUuid(uuid.toString());
		
		// The timestamp is also set on the model before being copied, for the same reason: the
		// broadcast matches the saved row.
		data.setCreatedOn(LocalDateTime.now());
		try {
			Message message = new Message();
			
			message.setCreatedOn(data.getCreatedOn());
			message.setCreatedBy(data.getCreatedBy());
			message.setSentTo(data.getSentTo());
			message.setMessage(data.getMessage());
			message.setMessageType(data.getMessageType());
			message.setUuid(data.getUuid());
			message.setDisplayColor(data.getDisplayColor());
			// The save runs before the broadcast, so a failed save jumps to the catch and nothing
			// is sent. If the send fails after the save, the row stays stored but the response
			// status is -1.
			msgRepo.save(message);
			// Send to sentTo username
			Messaging.getMessagingTemplate()
					.convertAndSend(String.format("/app/v2/messaging/topic/%s", data.isForHandler() ? "handler" : data.getSentTo()), data);
			logger.info("Message saved : {}",returnValue.getMessage());
			
		} catch (Exception ex) {
			// Any exception from building, saving or sending lands here and becomes status -1 with
			// a generic message; the exception itself goes only to the log.
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to register this message");
			returnValue.setMessageDetail("Contact to administrator");
			logger.error(returnValue.getMessageDetail(), ex);
		}
		return returnValue;
	}
	
	
	
	/**
	 * Returns every stored message with no filter or paging, in the order the repository gives.
	 * displayColor is not copied here, and an empty table yields status 0 with an empty list.
	 */
	public RequestResponse getAll() {

		logger.debug("Get device list");
		RequestResponse returnValue = new RequestResponse();
		List<MessageModel> addValue = new ArrayList<>();
		List<Message> list = msgRepo.findAll();

		for (Message message : list) {

			MessageModel data = new MessageModel();
			
			data.setId(message.getId());
			data.setCreatedBy(message.getCreatedBy());
			data.setSentTo(message.getSentTo());
			data.setMessage(message.getMessage());
			data.setMessageType(message.getMessageType());
			data.setUuid(message.getUuid());
			data.setCreatedOn(message.getCreatedOn());

			addValue.add(data);
		}

		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("your requested data have given below");
		returnValue.setData(addValue);
		
		return returnValue;
	}
	
	
	
	public RequestResponse getById(int id) {
		logger.debug("Get device list");
		RequestResponse returnValue = new RequestResponse();
		
		// An absent id takes the else branch and produces status -1, which the controller turns
		// into 400.
		Optional<Message> message = msgRepo.findById(id);
		
		if(message.isPresent()) {
		MessageModel data = new MessageModel();
		
			data.setId(message.get().getId());
			data.setCreatedBy(message.get().getCreatedBy());
			data.setSentTo(message.get().getSentTo());
			data.setMessage(message.get().getMessage());
			data.setMessageType(message.get().getMessageType());
			data.setUuid(message.get().getUuid());
			data.setCreatedOn(message.get().getCreatedOn());

			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setMessageDetail("your requested data has given below");
			returnValue.setData(data);
			logger.info(returnValue.getMessage());
		}else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to return value");
			returnValue.setMessageDetail("Record doesn't Not found");
			logger.error(returnValue.getMessageDetail());
		}		
		return returnValue;
	}
	
	/**
	 * The parameter is used as a username for both lookups. There are three outcomes: unknown user
	 * gives -1; a known user with no authored messages gives -1 with a detail naming that user;
	 * otherwise status 0 with the list. The messages are queried before the user check, so that
	 * query runs even for unknown users.
	 */
	public RequestResponse getByCallSign(String UserId) {
		RequestResponse returnValue = new RequestResponse();
		List<MessageModel> addValue = new ArrayList<>();
		Optional<User> user = userRepo.findByUsername(UserId);
		List<Message> messages = msgRepo.findByCreatedBy(UserId);
		if(user.isPresent()) {
			
			if(!messages.isEmpty()) {
				
				for(Message message : messages ) {
					MessageModel data = new MessageModel();
					
					data.setId(message.getId());
					data.setCreatedBy(message.getCreatedBy());
					data.setSentTo(message.getSentTo());
					data.setMessage(message.getMessage());
					data.setMessageType(message.getMessageType());
					data.setUuid(message.getUuid());
					data.setCreatedOn(message.getCreatedOn());
					
					addValue.add(data);
				}
				returnValue.setStatus(0);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("your requested data has given below");
				returnValue.setData(addValue);
			}else {
				returnValue.setStatus(-1);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail(String.format(" message not created by user %s ",UserId));
			}
		}else {
			returnValue.setStatus(-1);
			returnValue.setMessage("not found");
			returnValue.setMessageDetail("user does not exist you are looking for");
			
		}	
		return returnValue;		
	}
	
	/**
	 * Passes sender and receiver as the two arguments of findByCreatedByOrSentTo, sorted oldest
	 * first by createdOn. There is no user check, so the status is always 0, with an empty list
	 * when nothing matches.
	 */
	public RequestResponse getMessageByTime(String sender, String receiver) {
		RequestResponse returnValue = new RequestResponse();
		List<MessageModel> addValue = new ArrayList<>();
		List<Message> list = msgRepo.findByCreatedByOrSentTo(sender, receiver,Sort.by("createdOn").ascending());

		for (Message message : list) {

			MessageModel data = new MessageModel();
			
			data.setId(message.getId());
			data.setCreatedBy(message.getCreatedBy());
			data.setSentTo(message.getSentTo());
			data.setMessage(message.getMessage());
			data.setMessageType(message.getMessageType());
			data.setUuid(message.getUuid());
			data.setCreatedOn(message.getCreatedOn());

			addValue.add(data);
		}

		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("your requested data has given below");
		returnValue.setData(addValue);
		return returnValue;
	}

	
	/**
	 * Confirms the user exists, then passes the same username in both slots of
	 * findByCreatedByOrSentTo, oldest first; an unknown username gives status -1.
	 */
	public RequestResponse messagesOfUser(String username) {
		
		RequestResponse returnValue = new RequestResponse();
		Optional<User> user = userRepo.findByUsername(username);
		
		List<MessageModel> returnData = new ArrayList<>();
		
		if(user.isPresent()) {
			
			List<Message>  list = msgRepo.findByCreatedByOrSentTo(username, username, Sort.by("createdOn").ascending());

			for (Message message : list) {

				MessageModel data = new MessageModel();
				
				data.setId(message.getId());
				data.setCreatedBy(message.getCreatedBy());
				data.setSentTo(message.getSentTo());
				data.setMessage(message.getMessage());
				data.setMessageType(message.getMessageType());
				data.setUuid(message.getUuid());
				data.setCreatedOn(message.getCreatedOn());
				
				returnData.add(data);
			}
			returnValue.setStatus(0);
			returnValue.setMessage("OK");
			returnValue.setData(returnData);
		}else {
			returnValue.setStatus(-1);
			returnValue.setMessage("username not found");
			returnValue.setMessageDetail("Records Not found you are looking for");
			
		}
		return returnValue;
	}
	
	/**
	 * Delete Message record
	 * 
	 * @param id
	 * @return
	 */
	public RequestResponse delete(int id) {
		logger.debug("Delete message id {}", id);
		RequestResponse returnValue = new RequestResponse();
		// Checking existence first lets a missing id report "Record Not found" instead of
		// depending on what deleteById does for an absent id.
		Optional<Message> message = msgRepo.findById(id);
		
		if(message.isPresent()) {
			try {
				msgRepo.deleteById(id);
				returnValue.setStatus(0);
				returnValue.setMessage("Message deleted");
				logger.info(returnValue.getMessage());

			} catch (Exception ex) {
				returnValue.setStatus(-1);
				returnValue.setMessage("Unable to delete message");
				returnValue.setMessageDetail("Contact with your administrator");
				logger.error(returnValue.getMessageDetail(), ex);
			}
		}else {
			returnValue.setStatus(-1);
			returnValue.setMessage("Unable to delete record");
			returnValue.setMessageDetail("Record Not found");
			logger.error(returnValue.getMessageDetail());
		}
		return returnValue;

	}
	/**
	 * Applies the same field mapping as the read methods, without displayColor; an empty input
	 * gives an empty output.
	 */
	public List<MessageModel> MessageEntityToMessageModelConverter(List<Message> list) {

		List<MessageModel> addValue = new ArrayList<>();

		for (Message message : list) {

			MessageModel data = new MessageModel();
			
			data.setId(message.getId());
			data.setCreatedBy(message.getCreatedBy());
			data.setSentTo(message.getSentTo());
			data.setMessage(message.getMessage());
			data.setMessageType(message.getMessageType());
			data.setUuid(message.getUuid());
			data.setCreatedOn(message.getCreatedOn());

			addValue.add(data);
		}
		return addValue;

	};
	
	
	public RequestResponse findByFilters(MessageSearchModel filterData) {
		RequestResponse returnValue = new RequestResponse();
		return returnValue;
		
	}
	
	/**
	 * The username comes from the Principal. An unknown user is not an error: the response is
	 * still status 0, just with an empty list. This mapping also copies displayColor.
	 */
	public RequestResponse getUnReadMessages(Principal authentication) {
		RequestResponse returnValue = new RequestResponse();
		List<MessageModel> addValue = new ArrayList<>();
		Optional<User> user = userRepo.findByUsername(authentication.getName());
		if(user.isPresent()) {
			// Queries with the lowercased username taken from the stored User record, not the raw
			// principal name.
			List<Message> list = msgRepo.getUnreadMessages(user.get().getUsername().toLowerCase());
			for (Message message : list) {

				MessageModel data = new MessageModel();
				
				data.setId(message.getId());
				data.setCreatedBy(message.getCreatedBy());
				data.setSentTo(message.getSentTo());
				data.setMessage(message.getMessage());
				data.setMessageType(message.getMessageType());
				data.setUuid(message.getUuid());
				data.setCreatedOn(message.getCreatedOn());
				data.setDisplayColor(message.getDisplayColor());
				
				addValue.add(data);
			}
		}		
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("your requested data has given below");
		returnValue.setData(addValue);
		return returnValue;
		
	}
	
	/**
	 * Marks messages read in two updates, first as creator and then as recipient. It then re-reads
	 * the unread list, so the response holds whatever is still unread afterwards. Reading before
	 * marking would instead return the pre-marking set. An unknown user skips all three calls and
	 * gets status 0 with an empty list.
	 */
	public RequestResponse markAsRead(Principal authentication) {
		RequestResponse returnValue = new RequestResponse();
		
		List<MessageModel> addValue = new ArrayList<>();
		
		Optional<User> user = userRepo.findByUsername(authentication.getName());
		
		if(user.isPresent()) {
			msgRepo.markMessageReadCreator(user.get().getUsername().toLowerCase());
			msgRepo.markMessageReadRecipient(user.get().getUsername().toLowerCase());
			
			List<Message> list = msgRepo.getUnreadMessages(user.get().getUsername().toLowerCase());
			
			for(Message message : list) {
				
				MessageModel data = new MessageModel();
				
				data.setId(message.getId());
				data.setCreatedBy(message.getCreatedBy());
				data.setSentTo(message.getSentTo());
				data.setMessage(message.getMessage());
				data.setMessageType(message.getMessageType());
				data.setUuid(message.getUuid());
				data.setCreatedOn(message.getCreatedOn());
				data.setDisplayColor(message.getDisplayColor());
				
				addValue.add(data);
				
			}
		}
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("your requested data has given below");
		returnValue.setData(addValue);
		return returnValue;
			
		
		
	}
	
	public RequestResponse getPageableList(int pageNumber, int pageSize) {
		logger.debug("Get Pageable list");
	
		// PageRequest.of throws IllegalArgumentException for a negative page or a size below 1,
		// and nothing here catches it. No sort is given, so the row order is left to the database;
		// page 1 with size 10 covers rows 11 to 20.
		Pageable pageable = PageRequest.of(pageNumber, pageSize);

		Page<Message> pages = msgRepo.findAll(pageable);
		// Only the page content is kept; total counts from the Page are not passed back.
		List<Message> list = pages.getContent();
		
		List<MessageModel> returnData = new ArrayList<>();
		
		for (Message message : list) {

			MessageModel data = new MessageModel();
			
			data.setId(message.getId());
			data.setCreatedBy(message.getCreatedBy());
			data.setSentTo(message.getSentTo());
			data.setMessage(message.getMessage());
			data.setMessageType(message.getMessageType());
			data.setUuid(message.getUuid());
			data.setCreatedOn(message.getCreatedOn());
			
			returnData.add(data);
			
		}
		RequestResponse returnValue = new RequestResponse();
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setData(returnData);
		
		return returnValue;

	}
	
	/**
	 * Performs one findById per id and silently skips ids that are absent. The found entities are
	 * deleted in a single deleteAll call. For example, [3,7,9] with 7 missing deletes 3 and 9. The
	 * status is 0 even when none of the ids matched.
	 */
	public RequestResponse deleteMultipleMessages(List<Integer> ids) {
		RequestResponse returnValue = new RequestResponse();
		List<Message> addValue = new ArrayList<>();
		for(Integer id: ids) {
			Optional<Message> message = msgRepo.findById(id);
			message.ifPresent(addValue::add);
		}
		msgRepo.deleteAll(addValue);
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("your requested data has been deleted");
	
	return returnValue;
	}
	
	/**
	 * Copies only creator, recipient and text, and stamps the current time. It sets no uuid, type
	 * or color, sends no broadcast and catches no exceptions, so it differs from add.
	 */
	public RequestResponse saveMessage(Message message) {
		RequestResponse returnValue = new RequestResponse();
		
		Message msg = new Message();
		
		msg.setCreatedBy(message.getCreatedBy());
		msg.setSentTo(message.getSentTo());
		msg.setMessage(message.getMessage());
		msg.setCreatedOn(LocalDateTime.now());
		
		msgRepo.save(msg);
		
		
		returnValue.setStatus(0);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("its a save data");
	return returnValue;
	}
	
	
	
	
	
}
