/*
 * Spring Data repository for ActiveCall entities keyed by String. findAll is redeclared so that it
 * returns a List instead of CrudRepository's Iterable.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.ActiveCall;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActiveCallRepository extends CrudRepository<ActiveCall, String> {
    List<ActiveCall> findAll();
}
