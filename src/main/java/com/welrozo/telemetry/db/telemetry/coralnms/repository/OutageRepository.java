/*
 * Reads Outage rows and aggregates them: counts per category, either overall or still open, and
 * counts per reported day over a range, mapped into interface projections.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.telemetry.coralnms.entity.Outage;
import com.welrozo.telemetry.model.interface_model.IAssetSummaryModel;
import com.welrozo.telemetry.model.interface_model.IDailyOutageModel;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OutageRepository extends CrudRepository<Outage, Long> {

    @Override
    List<Outage> findAll();

    /**
     * Returns every outage for the node and service with the given status flag; an empty list
     * means none match.
     */
    List<Outage> findByNodeIdAndServiceNameAndStatus(Integer nodeId, String serviceName, boolean status);

    /**
     * Projection getters read the aliases category and value.
     */
    @Query(value = "SELECT category, COUNT(*) as value FROM coralnms.outage GROUP BY category ORDER BY category", nativeQuery = true)
    List<IAssetSummaryModel> categoryCountAll();

    /**
     * An outage counts as open when outage_closed_on is null.
     */
    @Query(value = "SELECT category, COUNT(*) as value FROM coralnms.outage where outage_closed_on is null GROUP BY category ORDER BY category", nativeQuery = true)
    List<IAssetSummaryModel> categoryCountPending();

    /**
     * outage_reported_on is read as epoch seconds and turned into a day string in the session time
     * zone; the bounds compare as strings, inclusive at both ends, so they must use the same
     * zero-padded year-month-day form.
     */
    @Query(value = "SELECT to_char(to_timestamp(outage_reported_on),'yyyy-MM-dd') as day, COUNT(*) as value FROM coralnms.outage where to_char(to_timestamp(outage_reported_on),'yyyy-MM-dd') between ?1 and ?2 GROUP BY day ORDER BY day", nativeQuery = true)
    List<IDailyOutageModel> calendarOutput(String startDate, String endDate);
}
