/*
 * Spring Data repository for IMSv2Registration entities keyed by String.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.IMSv2Registration;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IMSv2RegistrationRepository extends CrudRepository<IMSv2Registration, String> {

    /**
     * Derived exists query that is true when at least one row has the given sipUser.
     */
    boolean existsBySipUser(String sipUser);
}
