/*
 * Spring Data repository for Department entities keyed by Integer ids, adding two derived finders
 * to the inherited CRUD methods.
 */
package com.welrozo.telemetry.db.telephony.billing.repository;

import com.welrozo.telemetry.db.telephony.billing.entity.Department;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentRepository extends CrudRepository<Department, Integer> {
    /**
     * Matches the description exactly and returns an empty list when nothing matches, with the
     * highest id first.
     */
    List<Department> findByDescriptionOrderByIdDesc(String descripton);
    /**
     * Returns an empty Optional when no department has this code.
     */
    Optional<Department> findByCode(String code); 
}
