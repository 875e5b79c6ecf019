/*
 * Looks up conversations through Spring Data; findByDirectKey returns an empty Optional when no
 * row has that key.
 */
package com.welrozo.telemetry.db.telemetry.chat.repository;

import com.welrozo.telemetry.db.telemetry.chat.entity.Conversation;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConversationRepository extends JpaRepository<Conversation, Long> {
	Optional<Conversation> findByDirectKey(String directKey);
}
