/*
 * Spring Data repository for VIP entries keyed by Integer, with an existence check on the office
 * extension.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.VipMaster;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VipMasterRepository extends CrudRepository<VipMaster,Integer> {
    /**
     * Answers true when any row has the given officeExtension, without loading the entity.
     */
    boolean existsByOfficeExtension(String officeExtension);
}
