/*
 * Spring Data CRUD repository for taxonomy category entities keyed by Integer, adding no queries
 * of its own.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.TaxonomyCategory;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaxonomyCategoryRepository extends CrudRepository<TaxonomyCategory,Integer> {
}
