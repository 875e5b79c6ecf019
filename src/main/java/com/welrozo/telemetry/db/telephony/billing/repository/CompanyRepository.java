/*
 * Gives Spring Data CRUD access to Company entities keyed by Integer ids, with no queries beyond
 * the inherited ones.
 */
package com.welrozo.telemetry.db.telephony.billing.repository;

import com.welrozo.telemetry.db.telephony.billing.entity.Company;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyRepository extends CrudRepository<Company, Integer> {
}
