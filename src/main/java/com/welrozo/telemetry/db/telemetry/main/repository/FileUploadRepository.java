package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.FileUpload;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FileUploadRepository extends CrudRepository<FileUpload, Integer>{

	Page<FileUpload> findAll(Specification filterSpecification, Pageable pagingSort);
	
	List<FileUpload> findByGroupId(String groupId);

	/**
	 * A row matches when its groupId or its userId matches, so one match on
	 * either side is enough.
	 */
	List<FileUpload> findByGroupIdOrUserId(String groupId, String userId);

}
