/*
 * Repository for video recordings keyed by Integer, adding lookup by primitive id, a sorted full
 * listing and paged queries filtered by a Specification.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.VideoRecording;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VideoRecordingRepository extends CrudRepository<VideoRecording, Integer> {


    /**
     * This overload takes an int, so a call such as findById(5) with an int argument binds here
     * rather than to the inherited findById(Integer).
     */
    Optional<VideoRecording> findById(int id);

    /**
     * Returns all recordings as a List ordered by the given Sort.
     */
    List<VideoRecording> findAll(Sort srt);

    /**
     * Raw Specification type, so the filter is not checked against VideoRecording at compile time.
     */
    Page<VideoRecording> findAll(Specification spec, Pageable pageable);


}
