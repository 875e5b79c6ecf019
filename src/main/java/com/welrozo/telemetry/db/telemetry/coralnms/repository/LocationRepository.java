/*
 * Manages the Location hierarchy: each Location may point to a parent, and the repository lists
 * children, tests for them, looks up by code or name, and pages with a Specification.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Location;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationRepository extends CrudRepository<Location, Integer> {

    @Override
    List<Location> findAll();

    /**
     * Direct children only; grandchildren need a further call per child.
     */
    List<Location> findByParentLocation(Location parentLocation);
    @Override
    Optional<Location> findById(Integer locationId);
    /**
     * Optional single result; several rows sharing a code, or a name below, make Spring Data
     * throw.
     */
    Optional<Location> findByCode(String locationCode);
    Page<Location> findAll(Specification spec, Pageable pageable);

    /**
     * True when at least one Location names the given one as its parent.
     */
    boolean existsByParentLocation(Location location);

    Optional<Location> findByName(String location);
}
