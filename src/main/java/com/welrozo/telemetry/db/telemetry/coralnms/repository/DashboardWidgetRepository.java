/*
 * Reads DashboardWidget rows, either all of them or those attached to one Dashboard.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Dashboard;
import com.welrozo.telemetry.db.telemetry.coralnms.entity.DashboardWidget;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface DashboardWidgetRepository extends CrudRepository<DashboardWidget, Integer> {

    @Override
    List<DashboardWidget> findAll();
    /**
     * Matches widgets through their dashboard association, comparing by the Dashboard's
     * identifier.
     */
    List<DashboardWidget> findByDashboard(Dashboard dashboard);
}
