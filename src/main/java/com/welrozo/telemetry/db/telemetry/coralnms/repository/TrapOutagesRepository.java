/*
 * Spring Data repository for TrapOutage entities keyed by Integer; findAll is narrowed to return a
 * List rather than an Iterable.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.TrapOutage;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TrapOutagesRepository extends CrudRepository<TrapOutage, Integer> {

    @Override
    List<TrapOutage> findAll();
}
