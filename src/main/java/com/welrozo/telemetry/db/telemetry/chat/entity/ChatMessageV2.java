/*
 * JPA entity for one row of chat_message, tied to a conversation by conversationId and ordered
 * within it by sequence; Lombok supplies a builder and the no-args constructor JPA needs for
 * loading.
 */
package com.welrozo.telemetry.db.telemetry.chat.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The composite index serves reads of one conversation's messages in sequence order, while sender
 * has its own index.
 */
@Entity
@Table(name = "chat_message", indexes = {
        @Index(name = "idx_chat_msg_conversation_sequence", columnList = "conversationId,sequence"),
        @Index(name = "idx_chat_msg_sender", columnList = "sender")
})
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class ChatMessageV2 {

    // Null until the insert, when the database's identity column assigns it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false)
    private Long conversationId;

    @Column(nullable = false)
    private Long sequence;

    @Column(nullable = false, length = 128)
    private String sender;

    @Column(length = 128)
    private String receiver;

    @Column(nullable = false)
    private LocalDateTime createdAt;

    // Mapped to a text column, so content is not bound by a length like the 128 on sender.
    @Column(nullable = false, columnDefinition = "text")
    private String content;

    @Column(length = 64)
    private String messageType;

    private Long referenceId;

    private String referenceUUID;
}
