/*
 * Exposes REST endpoints that upload media files to local disk, record who they were shared with,
 * notify recipients and stream the files back. createTemp writes one copy of the file into a
 * per-type folder, then saves a FileUpload row per target group or user pointing at that copy,
 * raising events through sendTaskEvents and EventNotifyService and sending chat messages through
 * ChatServiceV2. The play and download endpoints resolve a stored path through
 * FileUploadService.getFilePath and stream it in 8 KB chunks. Listing and status updates delegate
 * to FileUploadService and map its result to 200 or 400.
 */
package com.welrozo.telemetry.service.main.fileUpload.controller;

import com.welrozo.telemetry.component.service.ChatServiceV2;
import com.welrozo.telemetry.db.telemetry.main.entity.FileUpload;
import com.welrozo.telemetry.db.telemetry.main.repository.FileUploadRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.repository.UserGroupRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.Constants;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ChatModel;
import com.welrozo.telemetry.model.SearchRequest;
import com.welrozo.telemetry.service.main.eventNotification.model.EventNotifyModel;
import com.welrozo.telemetry.service.main.eventNotification.service.EventNotifyService;
import com.welrozo.telemetry.service.main.fileUpload.model.FileStatusModel;
import com.welrozo.telemetry.service.main.fileUpload.model.FileUploadModel;
import com.welrozo.telemetry.service.main.fileUpload.service.FileUploadService;
import com.welrozo.telemetry.service.pbx.ExtensionService;
import com.welrozo.telemetry.service.user.service.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.Principal;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

@RestController
@RequestMapping("/api/v2/fileUpload")
public class FileUploadMasterController {
	private static final Logger logger = LogManager.getLogger(FileUploadMasterController.class);

	@Autowired
	FileUploadService fileUploadService;
	@Autowired
	UserGroupRepository userGroupRepository;

	@Autowired
	UserService userService;
	@Autowired
	UserRepository userRepository;
	@Autowired
	ExtensionService extensionService;
	@Autowired
	ExtensionRepository extensionRepository;
	@Autowired
	FileUploadRepository fileUploadRepository;

	@Autowired
	private ChatServiceV2 chatService;

	@Autowired
	private EventNotifyService eventNotifyService;

	/**
	 * Skips the event when assignedUser is null or empty, as for a blank entry in the parsed user
	 * list; the model built by sendTaskEvents is discarded here.
	 */
	private void sendNotificationToGroupUsers(String assignedUser, MultipartFile file, Principal principal,
			String fileType) {
		if (StringUtils.hasLength(assignedUser)) {
			logger.info("Sending notification to assigned user: {}", assignedUser);
			sendTaskEvents(assignedUser, file, principal, fileType);
		}
	}

	/**
	 * Builds one event for one recipient, passes it to EventNotifyService and returns the same
	 * model. The event id follows fileType, compared ignoring case: "audio" gives the voice event,
	 * "video" the video event, and every other value, including an unknown type, the image event.
	 * fileType and principal must be non-null, since both are dereferenced. Because
	 * sendNotification catches its own errors, a failed save or alert never reaches the caller.
	 */
	public EventNotifyModel sendTaskEvents(String assignedUser, MultipartFile file, Principal principal,
			String fileType) {

		EventNotifyModel eventData = new EventNotifyModel();

		// Epoch in whole seconds: 1700000000999 ms becomes 1700000000.
		eventData.setEventEpoch(System.currentTimeMillis() / 1000L);
		eventData.setReadByUser(false);
		// No space is inserted, so fileType "audio" and user "u1" give "audioUploaded for u1".
		eventData.setEventData(fileType + "Uploaded for " + assignedUser);
		if (fileType.equalsIgnoreCase("audio")) {
			eventData.setEventId(Constants.EventStatus.MESSAGE_VOICE_UPDATE_EVENT);
		} else if (fileType.equalsIgnoreCase("video")) {
			eventData.setEventId(Constants.EventStatus.MESSAGE_VIDEO_UPDATE_EVENT);
		} else {
			eventData.setEventId(Constants.EventStatus.MESSAGE_IMAGE_UPDATE_EVENT);
		}

		eventData.setEventSeverity(2);
		eventData.setEventUUID(UUID.randomUUID().toString());
		eventData.setEventMessage("File Uploaded");
		eventData.setEventDestination(assignedUser);
		eventData.setEventSource(principal.getName());
		eventNotifyService.sendNotification(eventData);
		return eventData;
	}

	/**
	 * Only Constants.NodeStatus.OK from the service yields 200; any other issue returns the same
	 * body with 400.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllFileUploads(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = fileUploadService.getAllFileUploads(searchRequest, principal);
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Root of the upload store; createTemp adds one subdirectory per fileType below it, and the
	 * full written path is what each FileUpload row stores.
	 */
	private final String BASE_UPLOAD_DIR = "/home/coralswitch/clips/";

	/**
	 * Stores the uploaded file once and fans out metadata rows, events and chat messages to every
	 * target. Validation and disk failures return 400 before any row is saved. The disk write is
	 * not covered by the telemetry transaction, so rows rolled back after a later failure leave
	 * the written file in place.
	 */
	@PostMapping("/create")
	@Transactional(transactionManager = "telemetryTransactionManager")
	public ResponseEntity<RequestResponse> createTemp(@RequestParam("file") MultipartFile file,
			@RequestParam(value = "fileDescription", required = false) String fileDescription,
			@RequestParam(value = "groupId", required = false) String groupId,
			@RequestParam(value = "userId", required = false) String userId,
			@RequestParam(value = "groupUpload", required = true) boolean groupUpload, Principal principal) {
		RequestResponse requestResponse = new RequestResponse();

		// Parse groupId and userId into lists
		String[] groupList = groupId == null ? new String[0]
				: groupId.replace("[", "").replace("]", "").replace("\"", "").split(",");
		String[] userList = userId == null ? new String[0]
				: userId.replace("[", "").replace("]", "").replace("\"", "").split(",");

		// Step 1: Validate file
		if (file == null || file.getOriginalFilename() == null) {
			requestResponse.setMessage("File is missing or invalid.");
			requestResponse.setIssue(Constants.NodeStatus.ERROR);
			return ResponseEntity.badRequest().body(requestResponse);
		}

		// Step 2: Validate IDs based on groupUpload
		if (groupUpload) {
			// Both shapes of no input are rejected: an empty array from a null parameter and a
			// single blank entry from "" or []. A list such as 1,,2 passes and keeps its empty
			// middle entry.
			if (groupList.length == 0 || (groupList.length == 1 && groupList[0].trim().isEmpty())) {
				requestResponse.setMessage("Group list cannot be empty when uploadFile is true.");
				requestResponse.setIssue(Constants.NodeStatus.ERROR);
				return ResponseEntity.badRequest().body(requestResponse);
			}
		} else {
			if (userList.length == 0 || (userList.length == 1 && userList[0].trim().isEmpty())) {
				requestResponse.setMessage("User list is required when uploadFile is false.");
				requestResponse.setIssue(Constants.NodeStatus.ERROR);
				return ResponseEntity.badRequest().body(requestResponse);
			}
		}

		// Step 3: Determine file type; strip any directory part from the client-supplied name
		String fileName = StringUtils.getFilename(file.getOriginalFilename());
		String fileExtension = fileUploadService.getFileExtension(fileName);
		// Everything before the last dot: clip.v2.mp4 gives clip.v2, and a name with no dot is
		// used whole; only the rename step uses it.
		String baseFileName = fileName.lastIndexOf('.') >= 0 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
		// fileType chooses the subfolder, the event id in sendTaskEvents and the chat messageType.
		String fileType = fileUploadService.determineFileType(fileExtension);

		// Step 4: Ensure file-type directory exists
		Path userDir = Paths.get(BASE_UPLOAD_DIR, fileType);

		try {
			Files.createDirectories(userDir);

			// Step 5: Handle duplicate file names
			Path path = userDir.resolve(fileName);
			// Probes suffixed names until one is free: if clip.mp4 and clip_1 plus the extension
			// both exist, the loop ends at counter 2 and writes clip_2 plus the extension as
			// returned by getFileExtension.
			int counter = 1;
			while (Files.exists(path)) {
				String newFileName = baseFileName + "_" + counter + fileExtension;
				path = userDir.resolve(newFileName);
				counter++;
			}

			// Step 6: Save file to disk
			Files.write(path, file.getBytes(), StandardOpenOption.CREATE_NEW);
			requestResponse.setMessage("Uploaded successfully");
			// messageDetail temporarily carries the written path; step 7 reads it back as each
			// row's filePath and step 8 overwrites it.
			requestResponse.setMessageDetail(path.toString());
			requestResponse.setIssue(Constants.NodeStatus.OK);

		} catch (FileAlreadyExistsException e) {
			// This handler must stay before the IOException one, since FileAlreadyExistsException
			// is a subclass and would otherwise be unreachable.
			requestResponse.setMessage("File with the same name already exists.");
			requestResponse.setIssue(Constants.NodeStatus.ERROR);
			return ResponseEntity.badRequest().body(requestResponse);

		} catch (SecurityException e) {
			requestResponse.setMessage("Permission denied to write file.");
			requestResponse.setIssue(Constants.NodeStatus.ERROR);
			return ResponseEntity.badRequest().body(requestResponse);

		} catch (IOException e) {
			logger.error("Failed to save file due to an I/O error: {}", e.getMessage(), e);
			requestResponse.setMessage("Failed to save file due to an I/O error. "
					+ "Please check directory permissions and available space.");
			requestResponse.setIssue(Constants.NodeStatus.ERROR);
			return ResponseEntity.badRequest().body(requestResponse);

		} catch (Exception e) {
			// Any other failure, such as an InvalidPathException from resolving the name, also
			// returns 400, without logging.
			requestResponse.setMessage("Unexpected error occurred while saving the file.");
			requestResponse.setIssue(Constants.NodeStatus.ERROR);
			return ResponseEntity.badRequest().body(requestResponse);
		}

		// Step 7: Save metadata for each group/user
		if (groupUpload) {
			// Group branch: one model is reused across iterations, and each group gets its own
			// FileUpload row pointing at the same disk copy.
			FileUploadModel model = new FileUploadModel();
			model.setFilePath(requestResponse.getMessageDetail());
			model.setFileType(fileType);
			model.setFileDescription(fileDescription);

			for (String targetGroupId : groupList) {
				model.setGroupId(targetGroupId);

				FileUpload upload = new FileUpload();
				upload.setCreatedOn(System.currentTimeMillis() / 1000L);
				upload.setCreatedBy(principal.getName());
				upload.setFileDescription(model.getFileDescription());
				upload.setFilePath(model.getFilePath());
				upload.setFileType(model.getFileType());
				upload.setGroupUpload(true);
				upload.setGroupId(model.getGroupId());
				upload.setFileName(fileName);
				// Saved before notifying so its generated id can become the chat referenceId;
				// errors in the block below are logged and the loop moves on to the next group
				// with this row already saved.
				FileUpload fileSaved = fileUploadRepository.save(upload);
				try {
					// targetGroupId is matched against the extension department. The last
					// extension typed "ec" becomes the group chat target, and every extension,
					// that one included, is also looked up as a contact number to find a user to
					// notify.
					List<Extension> list = extensionRepository.findByDepartment(targetGroupId);
					String groupExtensionNumber = "";
					for (Extension row : list) {
						if (StringUtils.hasLength(row.getExtensionType()) && row.getExtensionType().equals("ec")) {

							groupExtensionNumber = row.getExtension();
						}

						// send event notification
						List<User> user = userRepository.findByContactNo(row.getExtension());

						// Only the first user sharing a contact number is notified.
						if (!user.isEmpty()) {
							sendNotificationToGroupUsers(user.get(0).getUsername(), file, principal, fileType);
						}
					}

					// The group chat message goes out only when an "ec" extension was found and
					// the uploader has a contact number; kind "G" carries the stored path as
					// content.
					if (StringUtils.hasLength(groupExtensionNumber)) {
						Optional<User> user = userRepository.findByUsername(principal.getName());
						if (user.isPresent() && StringUtils.hasLength(user.get().getContactNo())) {
							ChatModel.SendMessageRequest chatReq = new ChatModel.SendMessageRequest();
							chatReq.setKind("G");
							chatReq.setContent(model.getFilePath());
							chatReq.setMessageType(fileType);
							chatReq.setSender(user.get().getContactNo());
							chatReq.setTarget(groupExtensionNumber);
							chatReq.setReferenceId(fileSaved.getId().longValue());
							chatReq.setReferenceUUID("");
							chatService.sendMessage(chatReq);
						}
					}
				} catch (Exception e) {
					logger.error("Error while send events for file-upload", e);
				}

			}
		} else {
			// User branch: same row fields, but with groupUpload false and userId set instead of
			// groupId.
			FileUploadModel model = new FileUploadModel();
			model.setFilePath(requestResponse.getMessageDetail());
			model.setFileType(fileType);
			model.setFileDescription(fileDescription);

			for (String targetUserId : userList) {
				FileUpload upload = new FileUpload();
				upload.setCreatedOn(System.currentTimeMillis() / 1000L);
				upload.setCreatedBy(principal.getName());
				upload.setFileDescription(model.getFileDescription());
				upload.setFilePath(model.getFilePath());
				upload.setFileType(model.getFileType());
				upload.setGroupUpload(false);
				upload.setUserId(targetUserId);
				upload.setFileName(fileName);
				FileUpload fileSaved = fileUploadRepository.save(upload);
				// Only the notification is guarded here; the chat lookups after this try are not,
				// so an exception there propagates out of createTemp.
				try {
					// send event notification
					sendNotificationToGroupUsers(targetUserId, file, principal, fileType);
				} catch (Exception e) {
					logger.error("Error while send events for file-upload");
				}

				// targetUserId is matched against extension designation; each extension with a
				// number gets a direct ("D") message from the uploader's contact number, and the
				// uploader is looked up again for every extension.
				List<Extension> extList = extensionRepository.findByDesignation(targetUserId);
				for (Extension ext : extList) {
					if (StringUtils.hasLength(ext.getExtension())) {
						Optional<User> user = userRepository.findByUsername(principal.getName());
						if (user.isPresent() && StringUtils.hasLength(user.get().getContactNo())) {
							ChatModel.SendMessageRequest chatReq = new ChatModel.SendMessageRequest();
							chatReq.setKind("D");
							chatReq.setContent(model.getFilePath());
							chatReq.setMessageType(fileType);
							chatReq.setSender(user.get().getContactNo());
							chatReq.setTarget(ext.getExtension());
							chatReq.setReferenceId(fileSaved.getId().longValue());
							chatReq.setReferenceUUID("");
							chatService.sendMessage(chatReq);
						}
					}
				}

			}
		}

		// Step 8: Return response
		requestResponse.setMessage("File uploaded");
		// The final detail replaces the saved path, so the success response does not say where the
		// file was written.
		requestResponse.setMessageDetail("File uploaded and data saved successfully");
		requestResponse.setIssue(Constants.NodeStatus.OK);
		return ResponseEntity.ok(requestResponse);
	}

	/**
	 * Serves a stored file for inline playback. A null or empty path from getFilePath, or a
	 * missing or unreadable file, gives 404; the MIME type is probed from the file and falls back
	 * to application/octet-stream.
	 */
	@GetMapping("/play/{id}")
	public ResponseEntity<StreamingResponseBody> playFile(@PathVariable("id") Integer id, Principal principal) {
		try {
			String path = fileUploadService.getFilePath(id, principal);

			if (!StringUtils.hasLength(path)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}
			// Resolve and validate path
			Path file = Paths.get(path);
			if (!Files.exists(file) || !Files.isReadable(file)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			String contentType = Files.probeContentType(file);
			if (contentType == null) {
				contentType = "application/octet-stream";
			}

			String filename = file.getFileName().toString();

			return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
					.header(HttpHeaders.CONTENT_DISPOSITION, "inline; filename=\"" + filename + "\"")
					.body(outputStream -> {
						try (InputStream inputStream = Files.newInputStream(file)) {
							byte[] buffer = new byte[8192]; // 8KB buffer
							int bytesRead;
							while ((bytesRead = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, bytesRead);
								// Flushing each chunk pushes it to the client as soon as it is
								// read rather than when the response buffer fills.
								outputStream.flush(); // Push data to response
							}
						}

					});

		} catch (IOException e) {
			// Only IOExceptions raised before the body is returned land here, such as from
			// probeContentType; the file is opened later when Spring writes the body, so streaming
			// errors bypass this handler.
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}
	}

	/**
	 * Serves a stored file as an attachment with a fixed application/octet-stream type. Not-found
	 * is detected by comparing the path with the literal "Id doesn't exist", not by the empty
	 * check used in playFile.
	 */
	@GetMapping("/download/{id}")
	public ResponseEntity<StreamingResponseBody> downloadFile(@PathVariable("id") Integer id, Principal principal) {
		try {
			String filePath = fileUploadService.getFilePath(id, principal);

			if ("Id doesn't exist".equals(filePath)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			Path path = Paths.get(filePath);
			if (!Files.exists(path) || !Files.isReadable(path)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			String contentType = "application/octet-stream";

			String fileName = path.getFileName().toString();
			// Opened eagerly, so a failure to open is caught below as 500; the lambda owns the
			// stream from here and closes it through try (inputStream) once copying ends.
			InputStream inputStream = Files.newInputStream(path);
			StreamingResponseBody stream = outputStream -> {
				try (inputStream) {
					byte[] buffer = new byte[8192]; // 8KB buffer to limit memory usage
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
						outputStream.flush(); // Ensure data is written to the response stream
					}
				}
			};

			return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + fileName + "\"").body(stream);

		} catch (IOException e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}
	}

	/**
	 * Success is judged by getStatus() being 0, not by the issue field that the /list endpoint
	 * checks.
	 */
	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAll(Principal principal) {
		RequestResponse returnValue = fileUploadService.getAll(principal);
		if (returnValue.getStatus() == 0) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Same checks and inline streaming as playFile, with the body built as a named variable before
	 * the response.
	 */
	@GetMapping("/play1/{id}")
	public ResponseEntity<StreamingResponseBody> playFile1(@PathVariable("id") Integer id, Principal principal) {
		try {
			String path = fileUploadService.getFilePath(id, principal);

			if (!StringUtils.hasLength(path)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			Path file = Paths.get(path);
			if (!Files.exists(file) || !Files.isReadable(file)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			// Determine content type
			String contentType = Files.probeContentType(file);
			if (contentType == null) {
				contentType = "application/octet-stream";
			}

			String filename = file.getFileName().toString();

			StreamingResponseBody stream = outputStream -> {
				try (InputStream inputStream = Files.newInputStream(file)) {
					byte[] buffer = new byte[8192]; // 8KB buffer size for memory efficiency
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
						outputStream.flush(); // Push data to response
					}
				}
			};

			return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
					.header(HttpHeaders.CONTENT_DISPOSITION, "inline; filename=\"" + filename + "\"").body(stream);

		} catch (IOException e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}
	}

	/**
	 * Like downloadFile, but the MIME type is probed with the octet-stream fallback and the file
	 * is opened lazily inside the body.
	 */
	@GetMapping("/download1/{id}")
	public ResponseEntity<StreamingResponseBody> downloadFile1(@PathVariable("id") Integer id, Principal principal) {
		try {
			String filePath = fileUploadService.getFilePath(id, principal);

			if ("Id doesn't exist".equals(filePath)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			Path path = Paths.get(filePath);
			if (!Files.exists(path) || !Files.isReadable(path)) {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
			}

			// Determine MIME type
			String contentType = Files.probeContentType(path);
			if (contentType == null) {
				contentType = "application/octet-stream";
			}

			String fileName = path.getFileName().toString();

			StreamingResponseBody stream = outputStream -> {
				try (InputStream inputStream = Files.newInputStream(path)) {
					byte[] buffer = new byte[8192]; // 8KB buffer
					int bytesRead;
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
						outputStream.flush();
					}
				}
			};

			return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
					.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + fileName + "\"").body(stream);

		} catch (IOException e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
		}
	}

	/**
	 * Records a status entry through createFileHistory; OK maps to 200 and any other issue to 400
	 * with the same body.
	 */
	@PostMapping(value = "/updateStatus")
	public ResponseEntity<RequestResponse> updateStatus(@RequestBody FileStatusModel data, Principal principal) {
		RequestResponse returnValue = fileUploadService.createFileHistory(data, principal);
		if (returnValue.getIssue().equals(Constants.NodeStatus.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
