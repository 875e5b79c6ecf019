package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.MonitorService;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MonitorServiceRepository extends CrudRepository<MonitorService, Long>{

    List<MonitorService> findAll();

    Optional<MonitorService> findById(Long id);

    /**
     * Returns an empty Optional when no code matches; more than one matching row makes this lookup
     * throw.
     */
    Optional<MonitorService> findByCode(String code);
    
    /**
     * Raw Specification type, so the caller's Specification must target MonitorService; Pageable
     * carries the page size, page number and sort.
     */
    Page<MonitorService> findAll(Specification filterSpecification, Pageable pagingSort);
    
    /**
     * Find all monitor services that have:
     * - port_number is not null (has a port number)
     * - method is not null and not empty (HTTP method is set)
     * - duration is not null (job interval is set, NULL means no job)
     */
    @Query("SELECT m FROM MonitorService m WHERE m.portNumber IS NOT NULL AND m.method IS NOT NULL AND m.method <> '' AND m.duration IS NOT NULL")
    List<MonitorService> findAllWithPortNumberMethodAndDuration();
}
