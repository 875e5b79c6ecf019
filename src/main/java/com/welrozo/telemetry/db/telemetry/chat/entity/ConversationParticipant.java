/*
 * Persists one membership row linking a username to a conversation by id, along with a read
 * position and a join time. The table indexes both keys and rejects a second row for the same
 * conversation and username pair.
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
import javax.persistence.UniqueConstraint;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Entity
@Table(name = "chat_conversation_participants", indexes = {
		@Index(name = "idx_chat_participant_conversation", columnList = "conversationId"),
		@Index(name = "idx_chat_participant_user", columnList = "username") }, uniqueConstraints = @UniqueConstraint(name = "uk_chat_conversation_user", columnNames = {
				"conversationId", "username" }))
public class ConversationParticipant {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(nullable = false)
	private Long conversationId;

	@Column(nullable = false, length = 128)
	private String username;

	// Required column: a builder call that leaves it unset yields null, so the insert fails until
	// a value is given.
	@Column(nullable = false)
	private Long lastReadSequence;

	private LocalDateTime joinedAt;
}
