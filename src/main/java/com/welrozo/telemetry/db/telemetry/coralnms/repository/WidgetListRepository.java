/*
 * Spring Data repository for WidgetList rows keyed by String ids. Spring derives each finder's
 * query from its method name, so renaming a method changes the query it runs.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetList;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.WidgetType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WidgetListRepository extends CrudRepository<WidgetList, String> {

	/**
	 * Narrows the inherited Iterable return type to List, so callers can index and stream the
	 * results directly.
	 */
	@Override
	List<WidgetList> findAll();

	List<WidgetList> findByWidgetType(WidgetType widgetType);

	/**
	 * Sorts by chart type first, then by name within each chart type, both ascending.
	 */
	List<WidgetList> findByWidgetTypeOrderByChartTypeAscNameAsc(WidgetType widgetType);

	List<WidgetList> findByWidgetTypeAndAssetId(WidgetType widgetType, Integer assetId);

	List<WidgetList> findByWidgetTypeAndAssetIdAndIsDefaultDashboard(WidgetType widgetType, Long assetId,
			Boolean isDefaultDashboard);

	/**
	 * Optional finders expect at most one matching row; Spring Data raises an error if several
	 * rows share the value.
	 */
	Optional<WidgetList> findByCode(String code);

	Optional<WidgetList> findBySensorId(String sensorId);

	Optional<WidgetList> findByBaseCode(String baseCode);
}
