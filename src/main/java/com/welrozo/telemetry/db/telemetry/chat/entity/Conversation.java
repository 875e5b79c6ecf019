/*
 * JPA entity for a chat conversation row holding its type, open flag, creator, and the sequence
 * and time of its latest message; ChatMessageV2 rows refer to it by conversationId.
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
import javax.persistence.Version;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "chat_conversation", indexes = {
        @Index(name = "idx_chat_conversation_type", columnList = "type"),
        @Index(name = "idx_chat_conversation_direct_key", columnList = "directKey")
})
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class Conversation {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(nullable = false, length = 16)
    private String type;

    @Column(length = 200)
    private String name;

    // Primitive, so a builder call that omits it yields false.
    @Column(nullable = false)
    private boolean open;

    /**
     * Unique key identifying a direct conversation.
     */
    @Column(unique = true, length = 512)
    private String directKey;

    @Column(nullable = false)
    private LocalDateTime createdAt;

    @Column(length = 128)
    private String createdBy;

    // Must be set before persisting, because the builder leaves it null and the not-null
    // constraint rejects that.
    @Column(nullable = false)
    private Long lastMessageSequence;

    private LocalDateTime lastMessageAt;

    // Incremented on each update; saving from a stale copy throws an optimistic-lock exception
    // instead of overwriting a newer lastMessageSequence.
    @Version
    private Long version;
}
