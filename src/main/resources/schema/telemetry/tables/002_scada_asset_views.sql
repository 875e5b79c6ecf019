-- coralnms.v_old_scada_assets (SCADAAssetOld, read when [NMS] ASSET-SOURCE=0) and
-- coralnms.view_getnodeinformation_base (Node), both over coralnms.scada_assets.
-- Runs on every start, before Hibernate's schema update, so the table is created here when
-- missing, with the columns and types SCADAAsset maps; Hibernate adds the other mapped columns.
-- The old layout has integer coordinates: text that is not a number reads as 0.
CREATE TABLE IF NOT EXISTS coralnms.scada_assets (
    id bigserial NOT NULL PRIMARY KEY,
    node_id int4,
    ip_address varchar(255),
    node_name varchar(255),
    category varchar(255),
    oid varchar(255),
    status boolean NOT NULL,
    switchip varchar(255),
    switch_port int4,
    stack_id int4,
    location varchar(255),
    severity int4,
    severity_fore_ground_color varchar(255),
    severity_back_ground_color varchar(255),
    x_coordinate varchar(255),
    y_coordinate varchar(255),
    managementurl varchar(255),
    live_statusurl varchar(255),
    backgroundurl varchar(255),
    device_message varchar(255)
);

CREATE OR REPLACE VIEW coralnms.v_old_scada_assets AS
SELECT s.id,
       s.node_id,
       s.ip_address,
       s.node_name,
       s.category,
       s.oid,
       s.status,
       s.switchip AS switch_ip,
       s.switch_port,
       s.stack_id,
       s.location,
       s.severity,
       s.severity_fore_ground_color,
       s.severity_back_ground_color,
       CASE WHEN trim(s.x_coordinate) ~ '^-?[0-9]{1,9}(\.[0-9]+)?$'
            THEN round(trim(s.x_coordinate)::numeric)::int4 ELSE 0 END AS x_coordinate,
       CASE WHEN trim(s.y_coordinate) ~ '^-?[0-9]{1,9}(\.[0-9]+)?$'
            THEN round(trim(s.y_coordinate)::numeric)::int4 ELSE 0 END AS y_coordinate,
       s.managementurl,
       s.live_statusurl,
       s.backgroundurl,
       s.device_message
FROM coralnms.scada_assets s;

CREATE OR REPLACE VIEW coralnms.view_getnodeinformation_base AS
SELECT s.id::int4 AS id,
       s.node_name AS childnode,
       s.ip_address AS ipaddress
FROM coralnms.scada_assets s;
