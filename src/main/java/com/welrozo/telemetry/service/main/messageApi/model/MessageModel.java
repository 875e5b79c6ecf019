package com.welrozo.telemetry.service.main.messageApi.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * A chat message as sent to the clients. forHandler sends it to the handler topic instead of the
 * sentTo user's topic.
 */
@Getter
@Setter
public class MessageModel {
	private Integer id;
	private String createdBy;
	private String sentTo;
	private String message;
	private String messageType;
	private String uuid;
	private LocalDateTime createdOn;
	private String displayColor;
	private boolean forHandler;
}
