package com.welrozo.telemetry.db.telemetry.main.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A message of the message API. Kept apart from the chat tables of ChatMessageV2.
 */
@Getter
@Setter
@Entity
@Table(name = "message")
public class Message {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "sent_to")
    private String sentTo;

    /**
     * TEXT, so message text is not cut at the default 255-character column.
     */
    @Column(name = "message", columnDefinition = "TEXT")
    private String message;

    @Column(name = "message_type")
    private String messageType;

    @Column
    private String uuid;

    @Column(name = "created_on")
    private LocalDateTime createdOn;

    @Column(name = "display_color")
    private String displayColor;

    /**
     * Start false, so a new message counts as unread on both sides: the unread query compares
     * with false, which a null would never match.
     */
    @Column(name = "read_by_creator")
    private Boolean readByCreator = false;

    @Column(name = "read_by_recipient")
    private Boolean readByRecipient = false;
}
