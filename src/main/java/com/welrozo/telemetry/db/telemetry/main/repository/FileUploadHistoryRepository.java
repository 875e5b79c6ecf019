/*
 * Gives Spring Data CRUD access to FileUploadHistory rows keyed by Integer, plus one lookup by
 * user and file.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.FileUploadHistory;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FileUploadHistoryRepository extends CrudRepository<FileUploadHistory, Integer> {


	/**
	 * Both fields must match, and if more than one row matches, Spring Data throws.
	 */
	Optional<FileUploadHistory> findByUsernameAndFileId(String username, Integer fileId);


}
