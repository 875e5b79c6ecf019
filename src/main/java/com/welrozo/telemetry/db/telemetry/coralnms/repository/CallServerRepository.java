/*
 * Spring Data repository for CallServer records keyed by String, declaring two findById variants
 * beside the inherited Optional one.
 */
package com.welrozo.telemetry.db.telemetry.coralnms.repository;

import com.welrozo.telemetry.db.redishash.CallServer;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallServerRepository extends CrudRepository<CallServer, String> {

    public CallServer findById();
    public CallServer findById(int id);
}
