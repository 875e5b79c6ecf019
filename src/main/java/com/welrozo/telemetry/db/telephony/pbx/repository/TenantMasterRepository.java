/*
 * Tenant repository that adds paged, sorted and unsorted queries filtered by a JPA Specification
 * to the basic CRUD operations keyed by Integer.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.TenantMaster;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TenantMasterRepository extends CrudRepository<TenantMaster, Integer> {
  @Override
  Optional<TenantMaster> findById(Integer id);

  /**
   * The Specification parameter is a raw type, so callers can pass a specification for any entity
   * without a compile-time check.
   */
  Page<TenantMaster> findAll(Specification spec, Pageable pageable);

  /**
   * Returns every match as a List in the given sort order, with no paging.
   */
  List<TenantMaster> findAll(Specification spec, Sort sort);

  /**
   * Returns every matching tenant as a List with no paging or ordering.
   */
  List<TenantMaster> findAll(Specification spec);
}
