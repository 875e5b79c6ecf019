/*
 * Spring Data CRUD repository for taxonomy entities keyed by Integer, with only the inherited
 * operations.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.Taxonomy;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaxonomyRepository extends CrudRepository<Taxonomy,Integer> {
}
