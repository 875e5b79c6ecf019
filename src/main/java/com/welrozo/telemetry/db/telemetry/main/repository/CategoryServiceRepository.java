/*
 * Looks up CategoryService rows pairing category and service codes: all rows, one by id, a
 * Specification-filtered page, one by category and service code, or all rows for one service code.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.CategoryService;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoryServiceRepository extends CrudRepository<CategoryService, Long> {
    
    @Override
    List<CategoryService> findAll();

    @Override
    Optional<CategoryService> findById(Long id);         

     Page<CategoryService> findAll(Specification spec, Pageable pageable);

    /**
     * If duplicate rows share a category and service code pair, this Optional lookup makes Spring
     * Data throw rather than choose one.
     */
    Optional<CategoryService> findByCategoryCodeAndServiceCode(String categoryCode, String serviceCode);
    List<CategoryService> findAllByServiceCode(String serviceCode);     
    
}
