/*
 * Spring Data JPA implements this, adding paging, sorting, flush and batch calls for UcFunction
 * keyed by Long.
 */
package com.welrozo.telemetry.db.telephony.uc.repository;

import com.welrozo.telemetry.db.telephony.uc.entity.UcFunction;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UcFunctionRepository extends JpaRepository<UcFunction, Long> {
}
