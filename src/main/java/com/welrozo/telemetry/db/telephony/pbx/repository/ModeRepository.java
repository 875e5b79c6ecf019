/*
 * Gives String-keyed access to Mode records from the view package via inherited CrudRepository
 * methods.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.Mode;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ModeRepository extends CrudRepository<Mode, String> {

}
