/*
 * Gives Spring Data CRUD access to DiscoverSubnet rows keyed by Long.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.DiscoverSubnet;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DiscoverSubnetRepository extends CrudRepository<DiscoverSubnet, Long> {
	/**
	 * Returns every row as a List instead of the inherited Iterable.
	 */
	List<DiscoverSubnet> findAll();
}
