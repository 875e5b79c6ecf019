/*
 * Maps the members table, with one row per caller keyed by uuid, holding its queue, caller id,
 * epoch counters, scores and serving agent. The OperatorQueueCall and OperatorRealTime subselects
 * query this same table in SQL, so the values stored in state, queue and serving_agent decide what
 * those views report.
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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "members")
public class Member {

    /**
     * The columnDefinition defaults only matter when the schema is generated from these
     * annotations; nothing here generates the uuid, so callers must set it before saving.
     */
    @Id
    @Column(name = "uuid", nullable = false, columnDefinition = "character varying(255) default ''")
    private String uuid;

    /**
     * The views expect values such as ACD_SALES here and keep only the part after the first
     * underscore, SALES.
     */
    @Column(name = "queue")
    private String queue;

    @Column(name = "system")
    private String system;

    @Column(name = "session_uuid", nullable = false, columnDefinition = "character varying(255) default ''")
    private String sessionUuid;

    @Column(name = "cid_number")
    private String cidNumber;

    @Column(name = "cid_name")
    private String cidName;

    @Column(name = "system_epoch", nullable = false, columnDefinition = "integer default 0")
    private Integer systemEpoch;

    @Column(name = "joined_epoch", nullable = false, columnDefinition = "integer default 0")
    private Integer joinedEpoch;

    @Column(name = "rejoined_epoch", nullable = false, columnDefinition = "integer default 0")
    private Integer rejoinedEpoch;

    @Column(name = "bridge_epoch", nullable = false, columnDefinition = "integer default 0")
    private Integer bridgeEpoch;

    @Column(name = "abandoned_epoch", nullable = false, columnDefinition = "integer default 0")
    private Integer abandonedEpoch;

    @Column(name = "base_score", nullable = false, columnDefinition = "integer default 0")
    private Integer baseScore;

    @Column(name = "skill_score", nullable = false, columnDefinition = "integer default 0")
    private Integer skillScore;

    @Column(name = "offered", nullable = false, columnDefinition = "integer default 0")
    private Integer offered;

    /**
     * The queue-count view treats null or empty here as a caller still waiting for an agent, and
     * the real-time view joins agents to members on this column.
     */
    @Column(name = "serving_agent")
    private String servingAgent;

    @Column(name = "serving_system")
    private String servingSystem;

    /**
     * The views compare this with 'Answered' and 'Abandoned', and both views leave abandoned rows
     * out.
     */
    @Column(name = "state")
    private String state;

    @Column(name = "broadcast")
    private String broadcast;

    @Column(name = "acdgroup", length = 50)
    private String acdgroup;

    @Column(name = "acdtype", length = 50)
    private String acdtype;

    @Column(name = "servercode", length = 10)
    private String servercode;

    @Column(name = "pickup_uuid")
    private String pickupUuid;

    @Column(name = "instance_id")
    private String instanceId;

}
