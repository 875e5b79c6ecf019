/*
 * Spring Data CRUD repository for WidgetTypeJsonDataInsert rows keyed by Integer ids. It only
 * narrows findAll to a List and restates findById with an Optional result.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetTypeJsonDataInsert;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WidgetTypeJsonDataInsertRepository extends CrudRepository<WidgetTypeJsonDataInsert, Integer> {

	@Override
	List<WidgetTypeJsonDataInsert> findAll();

	@Override
	Optional<WidgetTypeJsonDataInsert> findById(Integer id);
}
