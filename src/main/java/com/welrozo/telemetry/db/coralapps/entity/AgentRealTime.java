/*
 * Exposes a read-only live view of agents joined to their queue tiers, to queue metadata and to
 * any member they are serving, computed by a SQL subselect instead of a stored table. Each row
 * pairs an agent with one of its tiers, and with a served member when one exists, and is
 * identified by an embedded key. Derived columns classify the agent's mode, login, break and
 * display state. Hibernate treats the entity as immutable, so changes are never written back.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import com.welrozo.telemetry.db.coralapps.key.AgentRealTimeKey;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * The inner joins drop agents that have no tier in a known queue, while the left join keeps agents
 * serving no member and leaves member columns null. For live_state, status 'Available' with state
 * 'Waiting' gives 'Idle', 'On Break' gives 'Break', and an empty status gives 'Activating'. For
 * contact_number, 'user/1001@host' is cut at '@' to 'user/1001', and the part after the last '/'
 * gives '1001'.
 */
@Entity
@Subselect("select a.name as agent,case when a.status like '%manual%' then 'Manual' else 'Auto' end as mode,\n" +
        "t.queue,a.agent_full_name as full_name,a.defaultqueue,reverse(split_part(reverse(split_part(a.contact,'@',1)),'/',1)) as contact_number,\n" +
        "a.last_offered_call, m.cid_number as talking_to, a.last_bridge_end," +
        "a.last_status_change ,a.last_datetime ,mq.description as queue_name,\n" +
        "t.state as tier_state,m.state as member_state,\n" +
        "a.status as agent_status,a.state as agent_state,m.session_uuid,\n" +
        "        case when lower(a.status) like 'available%' or lower(a.status) like '%break%' or lower(a.status) like '%logged in%' then 1 else 0 end as logged_in,\n" +
        "        case when lower(a.status) like '%break%' then 1 else 0 end as on_break,\n" +
        "        case \n" +
        "        when coalesce(a.status, '') = '' then 'Activating'\n" +
        "        when lower(a.status) like 'available%' then\n" +
        "                case \n" +
        "                    when coalesce(a.state, '') = '' then 'Updating'\n" +
        "                    when a.state = 'Waiting' then 'Idle'\n" +
        "                    when a.state = 'Idle' then 'ACW'\n" +
        "                    when a.state = 'In a queue call' then 'Talk'\n" +
        "                    when a.state = 'Receiving' THEN 'Ring'\n" +
        "                    else a.state\n" +
        "                end\n" +
        "        when lower(a.status) like '%break%' then 'Break'\n" +
        "        when lower(a.status) like '%logged out%' then 'Log Out'\n" +
        "        when lower(a.status) like '%logged in%' then 'NTC'\n" +
        "        else a.status \n" +
        "        end as live_state\n" +
        "        from agents a\n" +
        "        inner join tiers t on a.\"name\" = t.agent\n" +
        "        inner join callcenter.m_queue mq on t.queue = mq.systemname\n" +
        "        left join members m on a.\"name\" = m.serving_agent\n" +
        "        where t.queue not like 'ACD_%'")
@Table(name = "agent_real_time")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Immutable
public class AgentRealTime {


    // Identity comes from the embedded key, so its columns together must differ between result
    // rows for Hibernate to keep the rows distinct.
    @EmbeddedId
    private AgentRealTimeKey agentRealTimeKey;

    @Column(name = "full_name")
    private String fullName;

    // Unannotated, so it maps to the mode column: 'Manual' when the status contains 'manual' (a
    // LIKE without lower()), otherwise 'Auto'.
    private String mode;

    @Column(name = "contact_number")
    private String contactNumber;

    @Column(name = "last_offered_call")
    private String lastOfferedCall;

    @Column(name = "last_bridge_end")
    private String lastBridgeEnd;

    @Column(name = "last_datetime")
    private LocalDateTime lastDateTime;

    @Column(name = "tier_state")
    private String tierState;

    @Column(name = "member_state")
    private String memberState;

    @Column(name = "agent_status")
    private String agentStatus;

    @Column(name = "agent_state")
    private String agentState;

    @Column(name = "live_state")
    private String liveState;

    // 1 when the lowercased status begins with 'available' or contains 'break' or 'logged in';
    // otherwise 0.
    @Column(name = "logged_in")
    private Integer loggedIn;

    // 1 when the lowercased status contains 'break'; such agents also count as logged in.
    @Column(name = "on_break")
    private Integer onBreak;

    @Column(name = "queue_name")
    private String queueName;

    // Taken from the served member's cid_number; it is null when the agent is serving no member.
    @Column(name = "talking_to")
    private String talkingTo;

    @Column(name = "defaultqueue")
    private String defaultQueue;

    @Column(name = "session_uuid")
    private String sessionUuid;
}
