/*
 * Spring Data CRUD repository for the SetOperationDayAndTime entity in the view package, using
 * only inherited methods and a String id.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.SetOperationDayAndTime;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SetOperationDayAndTimeRepository extends CrudRepository<SetOperationDayAndTime,String> {
}
