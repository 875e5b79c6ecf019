/*
 * Gives Spring Data CRUD access to RouteCoordinate rows keyed by Integer, with a lookup by
 * extension and a time-window query.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.RouteCoordinate;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface RouteCoordinateRepository extends CrudRepository<RouteCoordinate, Integer> {
	/**
	 * If several rows share the extension, Spring Data throws rather than choose one.
	 */
	Optional<RouteCoordinate> findByExtension(String extension);

	/**
	 * BETWEEN includes both ends, so from=100 and to=200 returns rows with epochDate 100 through
	 * 200, oldest first.
	 */
	@Query("SELECT rc FROM RouteCoordinate rc WHERE rc.extension = :extension AND rc.epochDate BETWEEN :from AND :to ORDER BY rc.epochDate ASC")
	List<RouteCoordinate> findByExtensionAndEpochDateBetween(@Param("extension") String extension, @Param("from") Long from, @Param("to") Long to);
}
