/*
 * Spring Data repository for NMSOutageTrap entities keyed by Long, with findAll narrowed to return
 * a List.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.NMSOutageTrap;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NMSOutageTrapRepository extends CrudRepository<NMSOutageTrap, Long> {

    @Override
    List<NMSOutageTrap> findAll();

}
