/*
 * Reads outage rows from the v_outage_status view to find outages whose down or up notification is
 * still to be sent.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.NMSOutage;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NMSOutageRepository extends CrudRepository<NMSOutage, Long> {

    /**
     * Rows with a null down_message_sent are not returned, since null = false is not true in SQL.
     */
    @Query(value = "select * from coralnms.v_outage_status where down_message_sent = false", nativeQuery = true)
    List<NMSOutage> findPendingDownMessages();


    /**
     * Only outages that have regained service qualify; a null up_message_sent is excluded in the
     * same way.
     */
    @Query(value = "select * from coralnms.v_outage_status where up_message_sent = false and ifregainedservice is not null", nativeQuery = true)
    List<NMSOutage> findPendingUpMessage();

}
