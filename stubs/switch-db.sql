-- STAND-IN, for runs and tests on one machine: the telephony switch's own databases, which this
-- program reads (and extends) but does not create. Written from the program's callers; not the
-- switch's schema. It creates the databases `switch` and `coralapps` when missing and, in
-- `switch`, only the tables the program reads before Spring starts or through native SQL and
-- views; Hibernate's schema update creates the other tables at start. Safe to run again.
--
-- Run with psql (as the password-less postgres login), passing this machine's host name, which
-- must equal [NODE-n] NAME of the INI file:
--   psql -h 127.0.0.1 -U postgres -d postgres -v nodename="$(hostname)" -f stubs/switch-db.sql
-- The switch's user `admin` gets the password `admin`.

\set ON_ERROR_STOP on
\if :{?nodename}
\else
\echo 'switch-db.sql: pass -v nodename=<host name>'
DO $$ BEGIN RAISE EXCEPTION 'variable nodename is not set'; END $$;
\endif

SELECT 'CREATE DATABASE switch' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'switch')
\gexec
SELECT 'CREATE DATABASE coralapps' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'coralapps')
\gexec

\connect switch

CREATE SCHEMA IF NOT EXISTS pbx;
CREATE SCHEMA IF NOT EXISTS archiving;

-- Cluster nodes: Bootstrap (nodename, nodeip, isbillingenabled) and NodeConfiguration.
CREATE TABLE IF NOT EXISTS pbx.m_nodeconfiguration (
    id serial PRIMARY KEY,
    nodename varchar(255),
    nodeip varchar(255),
    servercode varchar(255),
    isbillingenabled int4
);
INSERT INTO pbx.m_nodeconfiguration (nodename, nodeip, servercode, isbillingenabled)
SELECT :'nodename', '127.0.0.1', 'node1', 1
WHERE NOT EXISTS (SELECT FROM pbx.m_nodeconfiguration WHERE nodename = :'nodename');
-- A second billing node of the cluster, reached through the same broker: Bootstrap lists it in
-- BILLING_PEERS, so the billing CDRs of this node go to its queue billing-cdr-billing-peer.
INSERT INTO pbx.m_nodeconfiguration (nodename, nodeip, servercode, isbillingenabled)
SELECT 'billing-peer', '127.0.0.1', 'node2', 1
WHERE NOT EXISTS (SELECT FROM pbx.m_nodeconfiguration WHERE nodename = 'billing-peer');

-- Days of billing data kept on the broker (Bootstrap).
CREATE TABLE IF NOT EXISTS archiving.m_archivingschedule (
    id serial PRIMARY KEY,
    realtimedatadays_billing int4
);
INSERT INTO archiving.m_archivingschedule (realtimedatadays_billing)
SELECT 90 WHERE NOT EXISTS (SELECT FROM archiving.m_archivingschedule);

-- Command catalogue the program seeds from default-data/m_commands.json (sequence m_commands_id_seq).
CREATE TABLE IF NOT EXISTS pbx.m_commands (
    id serial PRIMARY KEY,
    basecommand varchar(255),
    crudoption varchar(255),
    subcommand varchar(255),
    option1 varchar(255),
    option2 varchar(255),
    option3 varchar(255),
    option4 varchar(255),
    option5 varchar(255)
);

-- Call server's live channels and bridged calls (ActiveCall view, Channels entity).
CREATE TABLE IF NOT EXISTS channels (
    uuid varchar(256),
    direction varchar(32),
    created varchar(128),
    created_epoch int4,
    name varchar(1024),
    state varchar(64),
    cid_name varchar(1024),
    cid_num varchar(256),
    ip_addr varchar(256),
    dest varchar(1024),
    application varchar(128),
    application_data varchar(4096),
    context varchar(128),
    hostname varchar(256),
    accountcode varchar(256),
    callstate varchar(64),
    call_uuid varchar(256),
    initial_cid_name varchar(1024),
    initial_cid_num varchar(256),
    initial_dest varchar(1024)
);
CREATE TABLE IF NOT EXISTS calls (
    call_uuid varchar(256),
    call_created varchar(128),
    call_created_epoch int4,
    caller_uuid varchar(256),
    callee_uuid varchar(256),
    hostname varchar(256)
);

-- Phone directory: names shown for numbers in active calls.
CREATE TABLE IF NOT EXISTS pbx.directorylist (
    id serial PRIMARY KEY,
    contactno varchar(64),
    contactname varchar(255)
);
INSERT INTO pbx.directorylist (contactno, contactname)
SELECT v.contactno, v.contactname
FROM (VALUES ('1001', 'Reception'), ('1002', 'Security Desk'), ('1003', 'Control Room')) AS v(contactno, contactname)
WHERE NOT EXISTS (SELECT FROM pbx.directorylist d WHERE d.contactno = v.contactno);

-- SIP proxy's registrations (LocationInSwitch: select * from location).
CREATE TABLE IF NOT EXISTS location (
    id serial PRIMARY KEY,
    username varchar(64) NOT NULL DEFAULT '',
    domain varchar(64),
    contact varchar(512) NOT NULL DEFAULT '',
    expires timestamp,
    last_modified timestamp,
    user_agent varchar(255) NOT NULL DEFAULT '',
    partition int4 NOT NULL DEFAULT 0
);

-- Switch users (db.users User). "Cluster" authentication logs in as admin.
CREATE TABLE IF NOT EXISTS m_user (
    id serial PRIMARY KEY,
    username varchar(255) UNIQUE,
    emailid varchar(255),
    password varchar(255),
    description varchar(255),
    enabled int4 NOT NULL,
    failedattempts int4 NOT NULL,
    accountexpired boolean NOT NULL,
    accountlocked boolean NOT NULL,
    credentialsexpired boolean NOT NULL,
    lastlogon date,
    contactno varchar(255),
    lastpasswordchange date,
    createdby varchar(255),
    createdon timestamp,
    updatedby varchar(255),
    updatedon timestamp,
    ipaddress varchar(255),
    key_value varchar(255),
    area_id int4,
    role text,
    uuid_security varchar(255)
);
INSERT INTO m_user (username, password, description, enabled, failedattempts, accountexpired, accountlocked,
                    credentialsexpired, lastlogon, lastpasswordchange, createdby, createdon, uuid_security)
SELECT 'admin', '$2a$10$AKNSyiL9NV8/IrxvpiXfKuBZ5mTYxQ.TlEztOaxxSorFnzCvvWi9m', 'Administrator', 1, 0, false, false,
       false, current_date, current_date, 'system', now(), gen_random_uuid()::text
WHERE NOT EXISTS (SELECT FROM m_user WHERE username = 'admin');
