/*
 * Looks up the UserDashboard setting for one user and widget, as an Optional that is empty when
 * none is stored.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.UserDashboard;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface UserDashboardRepository extends CrudRepository<UserDashboard, Integer> {

    Optional<UserDashboard> findByUserNameAndWidgetId(String userName, String widgetId);
}
