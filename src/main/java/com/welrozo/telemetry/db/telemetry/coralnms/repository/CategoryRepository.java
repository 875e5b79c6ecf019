package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Category;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoryRepository extends CrudRepository<Category, Integer> {

    @Override
    List<Category> findAll();

    @Override
    Optional<Category> findById(Integer categoryId);

    /**
     * Code is not the key. Two categories with the same code make this throw rather than pick one.
     */
    Optional<Category> findByCode(String categoryCode);

    /**
     * Highest stored id, or null when the table is empty.
     */
    @Query("select max(c.id) from Category c")
    Integer findMaxId();

    Page<Category> findAll(Specification spec, Pageable pageable);
}
