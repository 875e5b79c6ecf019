/*
 * Spring Data implements this at runtime, giving generic CRUD calls for CustomerAccount keyed by
 * an Integer id.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.CustomerAccount;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerAccountRepository extends CrudRepository<CustomerAccount, Integer> {
}
