/*
 * Gives Spring Data CRUD access to Route rows keyed by Integer, with listing, paged filtering and
 * lookups by name and type.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.Route;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RouteRepository extends CrudRepository<Route, Integer> {
	List<Route> findAll();
	
	/**
	 * Filters with the Specification and returns one page, sized and sorted by the Pageable.
	 */
	Page<Route> findAll(Specification filterSpecification, Pageable pagingSort);
	
	Optional<Route> findByName(String name);
	
	/**
	 * Tests existence without loading the Route.
	 */
	boolean existsByName(String name);
	
	Optional<Route> findByType(String type);

}
