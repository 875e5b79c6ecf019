/*
 * Reads members keyed by String.
 */
package com.welrozo.telemetry.db.coralapps.repository;

import com.welrozo.telemetry.db.coralapps.entity.Member;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MemberRepository extends CrudRepository<Member, String> {
    /**
     * Redeclares findAll to return a List instead of an Iterable.
     */
    @Override
    List<Member> findAll();
}
