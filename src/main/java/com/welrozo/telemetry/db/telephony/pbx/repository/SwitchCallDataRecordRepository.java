/*
 * Supplies call data records to a sync process in small batches, through a native query against
 * the pbx.t_cdr table.
 */
package com.welrozo.telemetry.db.telephony.pbx.repository;

import com.welrozo.telemetry.db.telephony.pbx.entity.SwitchCallDataRecord;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SwitchCallDataRecordRepository extends CrudRepository<SwitchCallDataRecord, Long> {
    /**
     * The query returns up to 100 unsynced rows (isdatasynced=0), oldest start_epoch first, so
     * repeated calls move forward only once the caller marks rows as synced.
     */
    @Query(value = "SELECT * from pbx.t_cdr where isdatasynced=0 order by start_epoch limit 100", nativeQuery = true)
    List<SwitchCallDataRecord> getDataToSync();
}
