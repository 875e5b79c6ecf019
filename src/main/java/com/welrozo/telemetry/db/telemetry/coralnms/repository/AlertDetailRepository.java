/*
 * Reads AlertDetail rows keyed by Long, filtering by read flag, ordering by id, or paging through
 * a caller-built Specification.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.AlertDetail;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlertDetailRepository extends CrudRepository<AlertDetail, Long> {

    @Override
    Optional<AlertDetail> findById(Long id);

    /**
     * Both this and findAllByRead filter on the read flag; the latter also applies the caller's
     * Sort.
     */
    List<AlertDetail> findByRead(Boolean isRead);
    /**
     * Highest id comes first.
     */
    List<AlertDetail> findAllByOrderByIdDesc();
    List<AlertDetail> findAllByRead(boolean read, Sort sort);
    /**
     * Runs the Specification as the filter and returns only the page and order the Pageable asks
     * for.
     */
    Page<AlertDetail> findAll(Specification spec, Pageable pageable);
}
