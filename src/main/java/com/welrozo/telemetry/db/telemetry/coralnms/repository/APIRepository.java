/*
 * Spring Data repository giving list and lookup access to API entities keyed by Integer.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.API;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface APIRepository extends CrudRepository<API, Integer> {

    @Override
    List<API> findAll();
    @Override
    Optional<API> findById(Integer id);

     /**
      * Derived lookup that returns null, not an Optional, when no row has the id.
      */
     API getById(Integer id);



}
