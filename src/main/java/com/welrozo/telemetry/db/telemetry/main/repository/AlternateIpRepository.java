/*
 * Repository for AlternateIp entities with string identifiers; findAll is redeclared to return a
 * List instead of an Iterable, and findByAliasIpAddress looks one row up by alias.
 */
package com.welrozo.telemetry.db.telemetry.main.repository;

import com.welrozo.telemetry.db.telemetry.main.entity.AlternateIp;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlternateIpRepository extends CrudRepository<AlternateIp, String> {
    
   @Override
   List<AlternateIp> findAll();
   Optional<AlternateIp> findByAliasIpAddress(String aliasIpAddress);

}
