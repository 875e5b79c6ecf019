/*
 * Spring Data derives both queries from the method names, listing a conversation's messages by
 * ascending sequence.
 */
package com.welrozo.telemetry.db.telemetry.chat.repository;

import com.welrozo.telemetry.db.telemetry.chat.entity.ChatMessageV2;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChatMessageRepositoryV2 extends JpaRepository<ChatMessageV2, Long> {
	List<ChatMessageV2> findByConversationIdOrderBySequenceAsc(Long conversationId);
	/**
	 * Strictly greater: passing 5 yields sequence 6 onward, or an empty list when there are none.
	 */
	List<ChatMessageV2> findByConversationIdAndSequenceGreaterThanOrderBySequenceAsc(Long conversationId, Long sequence);
}
