/*
 * Spring Data JPA implements this, adding paging, sorting, flush and batch calls for UserData
 * keyed by Integer.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.UserData;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDataRepository extends JpaRepository<UserData, Integer> {
}
