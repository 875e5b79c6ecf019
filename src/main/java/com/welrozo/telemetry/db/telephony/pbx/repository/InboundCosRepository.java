/*
 * Manages InboundCos entities by Integer id, adding lookups by primitive id and by cos value plus
 * List, sorted and paged reads.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.InboundCos;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InboundCosRepository extends CrudRepository<InboundCos, Integer> {

    /**
     * Overloads the inherited findById(Integer); its primitive int argument cannot be null.
     */
    Optional<InboundCos> findById(int id);

    /**
     * Derived from the cos property; the parameter name coscode plays no part in the query.
     */
    Optional<InboundCos> findByCos(String coscode);

    @Override
    List<InboundCos> findAll();

    List<InboundCos> findAll(Sort sort);

    /**
     * The raw Specification goes unchecked against InboundCos at compile time; the Pageable
     * selects the page.
     */
    Page<InboundCos> findAll(Specification specification, Pageable pageable);
}
