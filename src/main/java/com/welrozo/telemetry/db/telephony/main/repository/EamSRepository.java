/*
 * Spring Data CRUD repository for EamS entities with Integer ids, offering only inherited
 * operations.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.EamS;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EamSRepository extends CrudRepository<EamS, Integer> {

}
