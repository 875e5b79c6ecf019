/*
 * Spring Data derives lookups of participant rows by conversation, by user, or by both.
 */
package com.welrozo.telemetry.db.telemetry.chat.repository;

import com.welrozo.telemetry.db.telemetry.chat.entity.ConversationParticipant;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConversationParticipantRepository extends JpaRepository<ConversationParticipant, Long> {
	List<ConversationParticipant> findByConversationId(Long conversationId);

	/**
	 * The entity's unique conversation and username constraint keeps this to at most one match,
	 * hence the Optional.
	 */
	Optional<ConversationParticipant> findByConversationIdAndUsername(Long conversationId, String username);

	List<ConversationParticipant> findByUsername(String username);
}
