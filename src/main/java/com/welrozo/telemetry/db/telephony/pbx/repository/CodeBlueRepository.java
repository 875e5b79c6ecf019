/*
 * Looks up CodeBlue records from the view package by String id using the generic CrudRepository
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.CodeBlue;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CodeBlueRepository extends CrudRepository<CodeBlue, String> {

}
