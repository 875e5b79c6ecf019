/*
 * Repository for AlertHistoryView with a paged findAll filtered by a JPA Specification.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AlertHistoryView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlertHistoryViewRepository extends CrudRepository<AlertHistoryView, Long> {

    /**
     * Pageable carries page number, size and sort; the returned Page also reports the total count
     * of matches.
     */
    Page<AlertHistoryView> findAll(Specification spec, Pageable pageable);
}
