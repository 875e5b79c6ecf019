/*
 * Saves and loads FormJson entities by Integer id using the inherited CrudRepository methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.FormJson;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FormJsonRepository extends CrudRepository<FormJson, Integer> {

}
