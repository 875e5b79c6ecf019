/*
 * Reads and writes EmailDetail entities by Integer id, narrowing findAll to a List and adding a
 * paged query.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.EmailDetail;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmailDetailRepository extends CrudRepository<EmailDetail, Integer> {
    /**
     * Redeclared with a List return instead of Iterable, so callers can index results directly.
     */
    @Override
    List<EmailDetail> findAll();

    @Override
    Optional<EmailDetail> findById(Integer id);
    /**
     * The raw Specification goes unchecked against EmailDetail at compile time; the Pageable sets
     * page number and size.
     */
    Page<EmailDetail> findAll(Specification spec, Pageable pageable);
}
