/*
 * Spring Data CRUD repository for UserWidget rows keyed by Integer, with no extra queries.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.UserWidget;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserWidgetRepository extends CrudRepository<UserWidget, Integer> {
	
}
