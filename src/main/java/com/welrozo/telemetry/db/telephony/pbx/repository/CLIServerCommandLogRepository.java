/*
 * Saves and fetches CLIServerCommandLog entities by Integer id, with no custom queries beyond what
 * CrudRepository provides.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.CLIServerCommandLog;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CLIServerCommandLogRepository extends CrudRepository<CLIServerCommandLog, Integer> {
}
