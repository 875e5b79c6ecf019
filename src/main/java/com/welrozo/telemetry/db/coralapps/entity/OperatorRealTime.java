/*
 * Builds a per-agent snapshot through a Hibernate subselect over agents, tiers, callcenter.m_queue
 * and members, so every load reruns the SQL. Each agent gets one queue, the greatest tiers.queue
 * for that agent, and is left-joined to any non-abandoned member it is serving. Agents whose
 * status contains "Logged Out" are dropped. The query also derives display fields: mode, a trimmed
 * contact number, who the agent is talking to, login and break flags, and a live_state label.
 */
package com.welrozo.telemetry.db.coralapps.entity;

import com.welrozo.telemetry.db.coralapps.key.AgentRealTimeKey;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "operator_real_time")
@Subselect("select\n"
		+ "    row_number() over (order by a.name) as id, a.name as agent, split_part(t.queue, '_', 2) as queue,\n"
		+ "    case when a.status like '%manual%' then 'Manual' else 'Auto' end as mode,\n"
		+ "    a.agent_full_name as full_name, a.defaultqueue, reverse(split_part(reverse(split_part(a.contact,'@',1)),'/',1)) as contact_number,\n"
		+ "    a.last_offered_call, (case when a.state='In a queue call'  and m.state is null then a.dial_out else m.cid_number end) as talking_to, a.last_bridge_end, a.last_status_change , a.last_datetime , m.bridge_epoch,\n"
		+ "    split_part(mq.description, '_', 2) as queue_name, '' as  tier_state, m.state as member_state,\n"
		+ "    a.status as agent_status, a.state as agent_state,m.uuid,m.session_uuid,\n"
		+ "    case when lower(a.status) like 'available%' or lower(a.status) like '%break%' or lower(a.status) like '%logged in%' then 1 else 0 end as logged_in,\n"
		+ "    case when lower(a.status) like '%break%' then 1 else 0 end as on_break,\n"
		+ "    case \n"
		+ "        when coalesce(a.status, '') = '' then 'Activating'\n"
		+ "        when lower(a.status) like 'available%' then\n"
		+ "            case when m.state = 'Answered' \n"
		+ "                then 'Talk'\n"
		+ "            else  \n"
		+ "                case \n"
		+ "                    when coalesce(a.state, '') = '' then 'Updating'\n"
		+ "                    when a.state = 'Waiting' then 'Idle'\n"
		+ "                    when a.state = 'Idle' then 'ACW'\n"
		+ "                    when a.state = 'In a queue call' then 'Talk'\n"
		+ "                    when a.state = 'Receiving' THEN 'Ring'\n"
		+ "                    else a.state\n"
		+ "                end \n"
		+ "        end\n"
		+ "        when lower(a.status) like '%break%' then 'Break'\n"
		+ "        when lower(a.status) like '%logged out%' then 'Log Out'\n"
		+ "        when lower(a.status) like '%logged in%' then 'NTC'\n"
		+ "    else a.status \n"
		+ "    end as live_state\n"
		+ "from agents a\n"
		+ "    inner join (select agent, max (queue) as queue\n"
		+ "    from tiers\n"
		+ "    group by agent) t on a.\"name\" = t.agent\n"
		+ "    inner join callcenter.m_queue mq on t.queue = mq.systemname\n"
		+ "    left join (select state, serving_agent, cid_number, bridge_epoch,uuid, session_uuid\n"
		+ "    from members\n"
		+ "    where state <> 'Abandoned') m\n"
		+ "    on a.\"name\" = m.serving_agent\n"
		+ "where t.queue like 'ACD_%' and a.status not like '%Logged Out%'")
public class OperatorRealTime {

	// The row_number() is ordered by agent name and recomputed on every query, so ids can shift as
	// agents come and go, and an agent joined to two members yields two rows with two ids.
	@Id
	private Long id;
	// Carries no @Column here, so its mapping comes from the annotations of AgentRealTimeKey.
	private AgentRealTimeKey agentRealTimeKey;
	@Column(name = "full_name")
	private String fullName;
	// Manual when the agent status contains "manual" (a case-sensitive LIKE), otherwise Auto.
	private String mode;
	// Built from the contact text before "@", keeping its last "/" segment, so "a/b/1001@host"
	// becomes "1001".
	@Column(name = "contact_number")
	private String contactNumber;
	@Column(name = "last_offered_call")
	private String lastOfferedCall;
	@Column(name = "last_bridge_end")
	private String lastBridgeEnd;
	@Column(name = "last_datetime")
	private LocalDateTime lastDateTime;
	// The query always returns an empty string here.
	@Column(name = "tier_state")
	private String tierState;
	@Column(name = "member_state")
	private String memberState;
	@Column(name = "agent_status")
	private String agentStatus;
	@Column(name = "agent_state")
	private String agentState;
	// Derived from the status first, then the agent state. An empty status gives Activating. An
	// Available status gives Talk when the member is Answered; otherwise Waiting becomes Idle,
	// Idle becomes ACW, In a queue call becomes Talk, Receiving becomes Ring and an empty state
	// becomes Updating. Statuses containing break, logged out or logged in give Break, Log Out and
	// NTC, and any other status passes through unchanged.
	@Column(name = "live_state")
	private String liveState;
	// 1 when the lower-cased status starts with available or contains break or logged in,
	// otherwise 0; onBreak is 1 only for break.
	@Column(name = "logged_in")
	private Integer loggedIn;
	@Column(name = "on_break")
	private Integer onBreak;
	// The part after the first underscore of the queue's description in callcenter.m_queue.
	@Column(name = "queue_name")
	private String queueName;
	// The agent's dial_out when it is In a queue call with no member joined; otherwise the joined
	// member's cid_number, which is null when no member is joined.
	@Column(name = "talking_to")
	private String talkingTo;
	@Column(name = "defaultqueue")
	private String defaultQueue;
	@Column(name = "bridge_epoch")
	private Integer bridgeEpoch;
	private String uuid;
	@Column(name = "session_uuid")
	private String sessionUuid;
	
}
