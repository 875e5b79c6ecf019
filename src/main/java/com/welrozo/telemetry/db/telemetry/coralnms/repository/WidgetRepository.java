/*
 * Spring Data repository for Widget entities keyed by Integer ids, offering list, by-type and
 * by-code lookups through queries derived from method names.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Widget;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WidgetRepository extends CrudRepository<Widget, Integer> {

	@Override
	List<Widget> findAll();

	List<Widget> findByWidgetType(WidgetType widgetType);

	Optional<Widget> findByCode(String code);

	@Override
	Optional<Widget> findById(Integer id);

	/**
	 * Derived query that returns the entity itself rather than an Optional, so a missing id yields
	 * null.
	 */
	Widget getById(Integer id);
}
