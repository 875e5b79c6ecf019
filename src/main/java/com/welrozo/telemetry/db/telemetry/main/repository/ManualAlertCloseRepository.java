/*
 * Gives Spring Data CRUD access to ManualAlertClose rows keyed by String, using only the inherited
 * methods.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.ManualAlertClose;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ManualAlertCloseRepository extends CrudRepository<ManualAlertClose, String>{

}
