#!/bin/bash
# Installs (from Debian's packages) and starts the servers the program and its tests need on this
# machine: PostgreSQL 15 with PostGIS (password-less logins on 127.0.0.1), Redis, and an ActiveMQ
# broker on 127.0.0.1:9890. Run as root. Safe to run again.
set -e
PKGS="postgresql-15 postgresql-15-postgis-3 redis-server activemq iputils-ping libpcap0.8 iptables"
if ! dpkg -s $PKGS >/dev/null 2>&1; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q $PKGS
fi

# PostgreSQL: the program logs in as postgres without a password on 127.0.0.1.
HBA=/etc/postgresql/15/main/pg_hba.conf
if ! grep -q "^host all all 127.0.0.1/32 trust" "$HBA"; then
    sed -i '/^[^#]/s/^/#/' "$HBA"
    printf 'local all all trust\nhost all all 127.0.0.1/32 trust\nhost all all ::1/128 trust\n' >> "$HBA"
fi
pg_ctlcluster 15 main start 2>/dev/null || pg_ctlcluster 15 main reload

# 127.255.0.0/16 stays on this machine but does not answer pings: the tests' unreachable assets.
iptables -C INPUT -d 127.255.0.0/16 -p icmp -j DROP 2>/dev/null || iptables -A INPUT -d 127.255.0.0/16 -p icmp -j DROP

# Redis on its default port.
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --dir /tmp

# ActiveMQ: the Debian instance, with its OpenWire connector moved to port 9890.
AMQ=/etc/activemq/instances-enabled/main
[ -e "$AMQ" ] || ln -s /etc/activemq/instances-available/main "$AMQ"
sed -i 's#tcp://127.0.0.1:61616"#tcp://127.0.0.1:9890"#' /etc/activemq/instances-available/main/activemq.xml
if ! (exec 3<>/dev/tcp/127.0.0.1/9890) 2>/dev/null; then
    /etc/init.d/activemq start || true
    for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/9890) 2>/dev/null && break; sleep 1; done
fi

for i in $(seq 1 30); do pg_isready -h 127.0.0.1 -q && break; sleep 1; done
psql -h 127.0.0.1 -U postgres -tc "select 1" >/dev/null
