-- Schemas of the call-center entities (db.coralapps: callcenter.*, pbx.t_cdr*). Hibernate's
-- schema update creates their tables but not the schemas.
CREATE SCHEMA IF NOT EXISTS callcenter;
CREATE SCHEMA IF NOT EXISTS pbx;
