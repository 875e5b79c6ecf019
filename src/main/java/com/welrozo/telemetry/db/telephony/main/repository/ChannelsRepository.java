/*
 * Spring Data CRUD repository for Channels entities with String ids. Spring generates the
 * implementation, and no custom queries are added.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.Channels;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelsRepository extends CrudRepository<Channels, String> {
}
