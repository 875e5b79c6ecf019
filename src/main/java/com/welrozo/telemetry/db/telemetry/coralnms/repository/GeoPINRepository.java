/*
 * Lists GeoPIN entities or fetches one by Long id, with findAll returning a List and findById an
 * Optional that is empty when absent.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.GeoPIN;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GeoPINRepository extends CrudRepository<GeoPIN, Long> {

    @Override
    List<GeoPIN> findAll();
    @Override
    Optional<GeoPIN> findById(Long id);
}
