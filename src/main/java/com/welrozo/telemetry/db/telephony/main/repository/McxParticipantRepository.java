/*
 * JpaRepository for McxParticipant entities keyed by String, with derived queries that filter on
 * keep-alive time, participant number, channel and conference.
 */
package com.welrozo.telemetry.db.telephony.main.repository;

import com.welrozo.telemetry.db.telephony.main.entity.McxParticipant;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface McxParticipantRepository extends JpaRepository<McxParticipant, String> {


    /**
     * True when a row with this participant number has a keepAliveEpoch strictly greater than
     * expiryEpoch.
     */
    boolean existsByParticipantNoAndKeepAliveEpochGreaterThan(String participantNo, long expiryEpoch);

    // Channel-based check
    boolean existsByChannelIdAndKeepAliveEpochGreaterThan(String channelId, long expiryEpoch);

    /**
     * Returns rows whose joinConference equals the given id, or an empty list when there are none.
     */
    List<McxParticipant> findByJoinConference(String conferenceId);

    /**
     * Returns every participant with keepAliveEpoch strictly above the cutoff. With a cutoff of
     * 1000, a row at 1000 is excluded and a row at 1001 is included.
     */
    List<McxParticipant> findByKeepAliveEpochGreaterThan(long expiryEpoch);
}
