/*
 * Exposes a read-only count, per queue, of members rows that are still waiting, meaning their
 * state is neither Answered nor Abandoned, limited to queues whose name appears as a system name
 * in callcenter.m_queue.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * Subselect plus Immutable makes Hibernate read these rows from the query and never write them; in
 * LIKE an underscore matches any one character, so 'ACD_%' skips every name that starts with ACD
 * followed by at least one character.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(name = "real_time_queue_call")
@Subselect("select \n" +
        "    a.queue,\n" +
        "    count(*) as on_queue\n" +
        "from members a\n" +
        "inner join callcenter.m_queue b \n" +
        "    on a.queue = b.systemname\n" +
        "where a.state not in ('Answered', 'Abandoned')\n" +
        "  and a.queue not like 'ACD_%'\n" +
        "group by a.queue")
@Immutable
public class RealTimeQueueCall {

    /**
     * Unique per row because the query groups by queue.
     */
    @Id
    private String queue;

    @Column(name = "on_queue")
    private Integer callOnQueue;
}
