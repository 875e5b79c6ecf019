-- coralnms.v_outage_status: outages with the state of their SCADA down/up traps (NMSOutage).
-- Runs on every start, before Hibernate's schema update, so the two tables it reads are created
-- here when missing, with the columns and types their entities (Outage, NMSOutageTrap) map;
-- Hibernate adds any other mapped column. Outage times are epoch milliseconds.
-- An outage without a trap row counts as down not sent and up not due.
CREATE TABLE IF NOT EXISTS coralnms.outage (
    id bigserial NOT NULL PRIMARY KEY,
    node_id int4,
    ip_address varchar(255),
    node_name varchar(255),
    oid varchar(255),
    service_name varchar(255),
    outage_reported_on int8,
    outage_closed_on int8
);

CREATE TABLE IF NOT EXISTS coralnms.nms_outage_trap (
    id bigserial NOT NULL PRIMARY KEY,
    outage_id int8,
    down_message_sent boolean NOT NULL,
    up_message_sent boolean NOT NULL
);

CREATE OR REPLACE VIEW coralnms.v_outage_status AS
SELECT o.id AS outageid,
       t.id AS trap_id,
       o.node_id AS nodeid,
       to_timestamp(o.outage_reported_on / 1000.0) AS iflostservice,
       to_timestamp(o.outage_closed_on / 1000.0) AS ifregainedservice,
       o.service_name AS servicename,
       COALESCE(t.down_message_sent, false) AS down_message_sent,
       COALESCE(t.up_message_sent, true) AS up_message_sent,
       o.node_name,
       o.ip_address,
       o.oid
FROM coralnms.outage o
LEFT JOIN coralnms.nms_outage_trap t ON t.outage_id = o.id;
