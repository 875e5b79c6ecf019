/*
 * Spring Data repository for WidgetType entities keyed by Integer. getById returns the entity or
 * null, while findById wraps the result in an Optional.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface WidgetTypeRepository extends CrudRepository<WidgetType, Integer> {

	@Override
	List<WidgetType> findAll();

	@Override
	Optional<WidgetType> findById(Integer id);

	WidgetType getById(Integer id);
}
