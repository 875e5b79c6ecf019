/*
 * Spring Data repository for UserZone rows keyed by Integer. It offers lookups and existence
 * checks by name, description and type, a paged Specification search, and a native query for the
 * zones whose rectangle contains a point.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UserZone;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserZoneRepository extends CrudRepository<UserZone, Integer> {

    List<UserZone> findByDescription(String description);

    /**
     * Both strings and the bounds are cast to decimal(12,7), so seven decimal places count.
     * between is inclusive, so a point on an edge matches. Latitude 12.5 suits a zone whose y
     * bounds run from 12.0 to 13.0 only if the longitude also lies within its x bounds.
     */
    @Query(value = "select * \n" +
            "from user_zone \n" +
            "where \n" +
            "    cast(:latitude as decimal(12,7)) between cast(south_west_y as decimal(12,7)) and cast(north_east_y as decimal(12,7))\n" +
            "    and \n" +
            "    cast(:longitude as decimal(12,7)) between cast(south_west_x as decimal(12,7)) and cast(north_east_x as decimal(12,7));\n", nativeQuery = true)
    List<UserZone> getZone(String latitude, String longitude);

    @Override
    List<UserZone> findAll();

    /**
     * Applies the Specification with the Pageable's paging and sorting.
     */
    Page<UserZone> findAll(Specification specification, Pageable pageable);

    Optional<UserZone> findByName(String name);

    boolean existsByName(String name);

    /**
     * True when a row with a different id already has the name.
     */
    boolean existsByNameAndIdNot(String name, Integer id);

	/**
	 * Throws if more than one zone has the type.
	 */
	Optional<UserZone> findByType(String type);
}
