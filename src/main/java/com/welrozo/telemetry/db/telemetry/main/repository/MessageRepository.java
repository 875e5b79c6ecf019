/*
 * Stores Message rows keyed by Integer. Adds lookups by creator, recipient and text, paging, and
 * read tracking by call sign. The two bulk updates set the read flags that getUnreadMessages
 * filters on, so after an update those messages drop out of its result.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Message;

import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MessageRepository extends CrudRepository<Message, Integer>{

	Optional<Message> findById(int id);
	
	Optional<Message> findByMessage(String message);
	
	List<Message> findAll();
	
	List<Message> findByCreatedBy(String username);

	List<Message> findByCreatedByOrSentTo(String createdBy, String sentTo, Sort sort);
	
	Page<Message> findAll(Pageable page);
	
	/**
	 * Compares lower(createdBy) with the argument unchanged, so the argument must be lowercase:
	 * 'Alpha' matches nothing. As a bulk update, it leaves already-loaded entities with stale
	 * flags.
	 */
	@Modifying
    @Transactional
    @Query("update Message m set m.readByCreator = true where lower(m.createdBy) = :callSign")
    void markMessageReadCreator(@Param("callSign") String callSign);
	
	/**
	 * Same lowercase rule, applied to sentTo and readByRecipient.
	 */
	@Modifying
    @Transactional
    @Query("update Message m set m.readByRecipient = true where lower(m.sentTo) = :callSign")
    void markMessageReadRecipient(@Param("callSign") String callSign);
	
	/**
	 * Returns messages the caller created and has not read, or received and has not read. Messages
	 * whose creator is 'system' in any case are skipped. Results are ordered oldest createdOn
	 * first.
	 */
	@Query("select m from Message m where ((lower(m.createdBy) = :callSign and m.readByCreator = false) " + 
			 " or (lower(m.sentTo) = :callSign and m.readByRecipient = false)) and lower(m.createdBy) !=  'system' order by m.createdOn")
   List<Message> getUnreadMessages(@Param("callSign") String callSign);
}
