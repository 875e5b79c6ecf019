/*
 * Maps three telephony tables to JPA entities, plus one read-only view of calls in progress.
 * ActiveCall is a view that runs a fixed SQL query over the channels, calls and pbx.directorylist
 * tables; it pairs each originating channel with its other leg, works out the call direction,
 * answer state and IP addresses, and adds names from the directory. Because it is immutable, rows
 * can be queried but Hibernate never writes them back. Lombok generates the getters, setters and
 * both constructors.
 */
package com.welrozo.telemetry.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

@Entity
@Immutable
@Subselect("SELECT\n" +
        "    a1.call_direction,\n" +
        "    a1.uuid,\n" +
        "    a1.cid_num,\n" +
        "    COALESCE(a2.name, a1.cid_name) AS cid_name,\n" +
        "    a1.dest,\n" +
        "    COALESCE(a3.name, a1.dest) AS dest_name,\n" +
        "    a1.start_epoch,\n" +
        "    a1.answer_epoch,\n" +
        "    a1.is_answered,\n" +
        "    CASE\n" +
        "        WHEN a1.call_direction = 'OUT'\n" +
        "            THEN a1.caller_ip_out\n" +
        "        ELSE a1.caller_ip_local\n" +
        "    END AS caller_ip,\n" +
        "    CASE\n" +
        "        WHEN a1.call_direction = 'OUT'\n" +
        "            THEN a1.destination_ip_out\n" +
        "        ELSE a1.destination_ip_local\n" +
        "    END AS destination_ip,\n" +
        "\n" +
        "    CASE\n" +
        "        WHEN a1.is_answered = TRUE THEN 'Talk'\n" +
        "        WHEN a1.is_answered = FALSE AND a1.callstate = 'ACTIVE' THEN 'Message'\n" +
        "        ELSE a1.callstate\n" +
        "    END AS call_state\n" +
        "\n" +
        "FROM (\n" +
        "    SELECT\n" +
        "        a.uuid,\n" +
        "        a.cid_num,\n" +
        "        a.cid_name,\n" +
        "        COALESCE(a.dest, b.dest) AS dest,\n" +
        "        COALESCE(b.callstate, a.callstate) AS callstate,\n" +
        "        a.application,\n" +
        "        a.created_epoch AS start_epoch,\n" +
        "        c.call_created_epoch AS answer_epoch,\n" +
        "\n" +
        "        CASE\n" +
        "            WHEN c.call_created_epoch IS NULL THEN FALSE\n" +
        "            ELSE TRUE\n" +
        "        END AS is_answered,\n" +
        "        split_part(a.name, '@', 2) AS caller_ip_out,\n" +
        "        split_part(b.name, '@', 2) AS destination_ip_out,\n" +
        "        a.ip_addr AS caller_ip_local,\n" +
        "        b.ip_addr AS destination_ip_local,\n" +
        "\n" +
        "        CASE\n" +
        "            WHEN LOWER(a.name) LIKE '%internal%'\n" +
        "                 AND LOWER(COALESCE(b.name, '')) LIKE '%internal%' THEN 'INT'\n" +
        "            WHEN LOWER(a.name) LIKE '%internal%'\n" +
        "                 AND LOWER(COALESCE(b.name, '')) LIKE '%external%' THEN 'OUT'\n" +
        "            WHEN LOWER(a.name) LIKE '%external%'\n" +
        "                 AND LOWER(COALESCE(b.name, '')) LIKE '%internal%' THEN 'IN'\n" +
        "            WHEN LOWER(a.name) LIKE '%external%'\n" +
        "                 AND LOWER(COALESCE(b.name, '')) LIKE '%external%' THEN 'TT'\n" +
        "            ELSE 'UNK'\n" +
        "        END AS call_direction\n" +
        "\n" +
        "    FROM channels a\n" +
        "    LEFT JOIN (\n" +
        "        SELECT *\n" +
        "        FROM channels\n" +
        "        WHERE uuid <> call_uuid\n" +
        "    ) b ON a.uuid = b.call_uuid\n" +
        "    LEFT JOIN calls c ON a.call_uuid = c.call_uuid\n" +
        "    WHERE COALESCE(a.call_uuid, a.uuid) = a.uuid\n" +
        ") a1\n" +
        "\n" +
        "LEFT JOIN (\n" +
        "    SELECT contactno AS extension, contactname AS name\n" +
        "    FROM pbx.directorylist\n" +
        ") a2 ON a1.cid_num = a2.extension\n" +
        "\n" +
        "LEFT JOIN (\n" +
        "    SELECT contactno AS extension, contactname AS name\n" +
        "    FROM pbx.directorylist\n" +
        ") a3 ON a1.dest = a3.extension\n")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ActiveCall {

    // Holds INT, OUT, IN, TT or UNK, from case-insensitive "internal"/"external" matches on the
    // names of the two legs; a missing second leg gives UNK.
    @Column(name = "call_direction")
    private String callDirection;

    // This is the uuid of the originating channel, so each pair of legs appears as a single row.
    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "cid_num")
    private String cidNum;

    // Holds the directory contact name when cid_num matches a directory number; otherwise it holds
    // the channel's own caller-ID name.
    @Column(name = "cid_name")
    private String cidName;

    @Column(name = "dest")
    private String dest;

    // Falls back to the raw dest when no directory number matches.
    @Column(name = "dest_name")
    private String destName;

    @Column(name = "start_epoch")
    private Long startEpoch;

    // Stays null until a calls row exists; isAnswered is derived from whether this is null.
    @Column(name = "answer_epoch")
    private Long answerEpoch;

    @Column(name = "is_answered")
    private Boolean isAnswered;

    // Answered calls read Talk and unanswered ACTIVE calls read Message; every other state is
    // passed through unchanged, preferring the second leg's callstate.
    @Column(name = "call_state")
    private String callState;

    // For OUT calls, this is the text after '@' in the leg name; for all other directions, it is
    // the leg's ip_addr column.
    @Column(name = "caller_ip")
    private String callerIp;

    @Column(name = "destination_ip")
    private String destinationIp;
}
