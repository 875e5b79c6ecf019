/*
 * Spring Data CRUD repository for the VoNrVoLte entity in the view package, keyed by a String id.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.view.VoNrVoLte;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoNrVoLteRepository extends CrudRepository<VoNrVoLte,String> {
}
