#!/bin/bash
# Starts, for runs and tests on one machine, the outside systems that the monitoring jobs talk to
# (all on 127.0.0.1, in the background; logs and pids under /tmp/telemetry-stubs), then waits for
# their ports:
#   mail     GreenMail standalone (Maven Central com.icegreen:greenmail-standalone, fetched into
#            the cache dir): SMTP 3025, SMTPS 3465, POP3 3110, IMAP 3143, API 3080
#            (GET /api/service/readiness). Its only configured user is [EMAIL]
#            EMAIL-SERVER-USERNAME / EMAIL-SERVER-PASSWORD of the INI; every recipient gets a
#            mailbox of its own, login and password both the address, e.g.
#              curl -s 'imap://127.0.0.1:3143/INBOX;UID=1' -u operator@localhost:operator@localhost
#            SMTPS uses a self-signed certificate made here; the program's JVM trusts it through
#            /tmp/telemetry-stubs/truststore.p12 (the JDK's CA certificates, that one and, when
#            stubs/start.sh made it before, the reverse proxy's), password changeit:
#              -Djavax.net.ssl.trustStore=/tmp/telemetry-stubs/truststore.p12
#              -Djavax.net.ssl.trustStorePassword=changeit
#            The mail certificate is also added to stubs/start.sh's trust store when that exists,
#            so either store serves when start.sh runs first.
#   acs      stubs/AcsServer.java, TR-069 ACS stand-in: HTTP 3000 (log acs.log)
#   metrics  Debian's prometheus (stubs/prometheus.yml) on 9090, data under prometheus/, and
#            prometheus-node-exporter on 9100; the scrape of the program sends [CLUSTER]
#            CLUSTER-KEY of the INI, kept in cluster-key
#   snmp     Debian's snmpd (stubs/snmpd.conf) on udp 161, community public; the switch MAC table
#            it serves is the file fdb (see stubs/snmp-fdb.sh). Its CPU percentages
#            (ssCpuUser/System/Idle) appear about a minute after the start.
#            Debian's snmptrapd (stubs/snmptrapd.conf) on udp 1162, writing every trap to traps.log
# The program also needs stubs/bin first on its PATH (docker, systemctl and ssh stand-ins).
#
# Settings come from the INI in $CORAL_INI, else /etc/default/coral, else config/coral.ini.
# Environment: TELEMETRY_STUBS_CACHE (default /tmp/telemetry-stubs/cache) for the GreenMail jar.
# Installs the Debian packages it needs when missing (run as root). Safe to run again: a peer
# whose pid file names a live process is left running. Stop them with stubs/stop-peers.sh.
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
OUT=/tmp/telemetry-stubs
CACHE=${TELEMETRY_STUBS_CACHE:-$OUT/cache}
GREENMAIL_VERSION=1.6.15
GREENMAIL_JAR=$CACHE/greenmail-standalone-$GREENMAIL_VERSION.jar
STORE_PASS=changeit
mkdir -p "$OUT" "$CACHE"

INI=${CORAL_INI:-}
if [ -z "$INI" ]; then
    if [ -f /etc/default/coral ]; then INI=/etc/default/coral; else INI=$STUBS/../config/coral.ini; fi
fi

# ini_get SECTION KEY: the value, trimmed; empty when missing.
ini_get() {
    [ -r "$INI" ] || return 0
    awk -v section="$1" -v key="$2" '
        /^[ \t]*[;#]/ { next }
        /^[ \t]*\[/ { s = $0; gsub(/^[ \t]*\[|\][ \t]*\r?$/, "", s); insec = (s == section); next }
        insec {
            eq = index($0, "="); if (eq == 0) next
            k = substr($0, 1, eq - 1); gsub(/^[ \t]+|[ \t]+$/, "", k)
            if (k != key) next
            v = substr($0, eq + 1); gsub(/^[ \t]+|[ \t\r]+$/, "", v); print v; exit
        }' "$INI"
}

# --- packages ------------------------------------------------------------------------------
PKGS="snmpd snmptrapd snmp prometheus prometheus-node-exporter"
if ! dpkg -s $PKGS >/dev/null 2>&1; then
    # Keep the packages' own system services from starting: they would take the same ports.
    made_policy=""
    if [ ! -e /usr/sbin/policy-rc.d ]; then
        printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d
        chmod +x /usr/sbin/policy-rc.d
        made_policy=1
    fi
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $PKGS
    [ -n "$made_policy" ] && rm -f /usr/sbin/policy-rc.d
fi

# --- helpers -------------------------------------------------------------------------------
alive() {
    [ -f "$OUT/$1.pid" ] && kill -0 "$(cat "$OUT/$1.pid")" 2>/dev/null
}

# port_free PROTO PORT: nothing listens there yet.
port_free() {
    if [ "$1" = udp ]; then
        ! ss -Hlun "sport = :$2" | grep -q .
    else
        ! ss -Hltn "sport = :$2" | grep -q .
    fi
}

# start NAME PROTO PORT... -- COMMAND...: runs COMMAND in the background, log NAME.log.
start() {
    local name=$1; shift
    local ports=()
    while [ "$1" != "--" ]; do ports+=("$1"); shift; done
    shift
    if alive "$name"; then
        echo "$name: already running (pid $(cat "$OUT/$name.pid"))"
        return 0
    fi
    local p
    for p in "${ports[@]}"; do
        if ! port_free "${p%/*}" "${p#*/}"; then
            echo "$name: port ${p#*/}/${p%/*} is taken by another process:" >&2
            ss -Hlnp "sport = :${p#*/}" >&2 || true
            exit 1
        fi
    done
    nohup "$@" >> "$OUT/$name.log" 2>&1 < /dev/null &
    echo $! > "$OUT/$name.pid"
    echo "$name: started (pid $!), log $OUT/$name.log"
}

# wait_port NAME PROTO PORT
wait_port() {
    local i
    for i in $(seq 1 60); do
        if ! port_free "$2" "$3"; then return 0; fi
        if ! alive "$1"; then
            echo "$1: exited, see $OUT/$1.log" >&2
            tail -20 "$OUT/$1.log" >&2
            exit 1
        fi
        sleep 1
    done
    echo "$1: port $3/$2 not open after 60 s, see $OUT/$1.log" >&2
    exit 1
}

# --- mail: GreenMail -----------------------------------------------------------------------
if [ ! -s "$GREENMAIL_JAR" ]; then
    if ! (cd "$CACHE" && mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:$GREENMAIL_VERSION \
        -DoutputDirectory="$CACHE" > "$OUT/mail-fetch.log" 2>&1); then
        echo "mail: fetching GreenMail failed:" >&2
        cat "$OUT/mail-fetch.log" >&2
        exit 1
    fi
fi
MAIL_DIR=$OUT/mail
mkdir -p "$MAIL_DIR"
if [ ! -s "$MAIL_DIR/server.p12" ]; then
    keytool -genkeypair -alias greenmail -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
        -ext "SAN=ip:127.0.0.1,dns:localhost" -keystore "$MAIL_DIR/server.p12" -storetype PKCS12 \
        -storepass $STORE_PASS -keypass $STORE_PASS >/dev/null 2>&1
    keytool -exportcert -rfc -alias greenmail -keystore "$MAIL_DIR/server.p12" -storepass $STORE_PASS \
        -file "$MAIL_DIR/server.pem" >/dev/null 2>&1
    rm -f "$OUT/truststore.p12"
fi
# trust_cert STORE ALIAS PEM: (re)imports the certificate into the trust store.
trust_cert() {
    keytool -delete -alias "$2" -keystore "$1" -storepass $STORE_PASS >/dev/null 2>&1 || true
    keytool -importcert -noprompt -alias "$2" -file "$3" -keystore "$1" -storepass $STORE_PASS >/dev/null 2>&1
}
if [ ! -s "$OUT/truststore.p12" ]; then
    JDK_CACERTS=$(readlink -f "$(dirname "$(readlink -f "$(command -v java)")")/../lib/security/cacerts")
    keytool -importkeystore -srckeystore "$JDK_CACERTS" -srcstorepass changeit -destkeystore "$OUT/truststore.p12" \
        -deststoretype PKCS12 -deststorepass $STORE_PASS -noprompt >/dev/null 2>&1
fi
trust_cert "$OUT/truststore.p12" telemetry-stub-mail "$MAIL_DIR/server.pem"
# The switch stand-ins' reverse proxy (stubs/start.sh, stubs/gen-cert.sh) has a certificate and a
# trust store of its own; the JVM takes one trust store, so each gets the other's certificate.
NGINX_TLS=${TELEMETRY_STUBS_DIR:-/tmp/telemetry-stubs}/nginx/tls
if [ -s "$NGINX_TLS/server.crt" ]; then
    trust_cert "$OUT/truststore.p12" telemetry-stub-proxy "$NGINX_TLS/server.crt"
fi
if [ -s "$NGINX_TLS/truststore.p12" ]; then
    trust_cert "$NGINX_TLS/truststore.p12" telemetry-stub-mail "$MAIL_DIR/server.pem"
fi
MAIL_USER=$(ini_get EMAIL EMAIL-SERVER-USERNAME)
MAIL_PASS=$(ini_get EMAIL EMAIL-SERVER-PASSWORD)
MAIL_USER=${MAIL_USER:-nms@localhost}
MAIL_PASS=${MAIL_PASS:-nms-secret}
case "$MAIL_USER" in
    *@*) ;;
    *) MAIL_USER=$MAIL_USER@localhost ;;
esac
start mail tcp/3025 tcp/3465 tcp/3110 tcp/3143 tcp/3080 -- java \
    -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.smtps -Dgreenmail.setup.test.pop3 -Dgreenmail.setup.test.imap \
    -Dgreenmail.hostname=127.0.0.1 \
    -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=3080 \
    -Dgreenmail.users="${MAIL_USER%%@*}:$MAIL_PASS@${MAIL_USER#*@}" -Dgreenmail.users.login=email \
    -Dgreenmail.tls.keystore.file="$MAIL_DIR/server.p12" -Dgreenmail.tls.keystore.password=$STORE_PASS \
    -jar "$GREENMAIL_JAR"

# --- TR-069 ACS stand-in -------------------------------------------------------------------
start acs tcp/3000 -- java "$STUBS/AcsServer.java" 3000

# --- time series: node exporter and prometheus ---------------------------------------------
start node-exporter tcp/9100 -- prometheus-node-exporter --web.listen-address=127.0.0.1:9100
CLUSTER_KEY=$(ini_get CLUSTER CLUSTER-KEY)
( umask 077; printf '%s' "$CLUSTER_KEY" > "$OUT/cluster-key" )
[ -n "$CLUSTER_KEY" ] || echo "prometheus: [CLUSTER] CLUSTER-KEY is blank in $INI, so the program refuses the scrape of its metrics" >&2
mkdir -p "$OUT/prometheus"
start prometheus tcp/9090 -- prometheus --config.file="$STUBS/prometheus.yml" \
    --storage.tsdb.path="$OUT/prometheus" --web.listen-address=127.0.0.1:9090

# --- SNMP agent and trap receiver ----------------------------------------------------------
if [ ! -e "$OUT/fdb" ]; then
    printf '# Switch MAC table served over SNMP (stubs/snmp-fdb.sh): <vlan> <mac> <port> a line.\n' > "$OUT/fdb"
fi
start snmpd udp/161 -- snmpd -f -C -m "" -c "$STUBS/snmpd.conf" \
    --pass=".1.3.6.1.2.1.17.7.1.2.2.1.2 /bin/sh $STUBS/snmp-fdb.sh" -Lf "$OUT/snmpd.log"
start snmptrapd udp/1162 -- snmptrapd -f -C -m "" -On -c "$STUBS/snmptrapd.conf" -Lf "$OUT/traps.log" \
    udp:127.0.0.1:1162

# --- wait ----------------------------------------------------------------------------------
for p in 3025 3465 3110 3143 3080; do wait_port mail tcp $p; done
for i in $(seq 1 30); do
    curl -sf http://127.0.0.1:3080/api/service/readiness >/dev/null && break
    sleep 1
done
wait_port acs tcp 3000
wait_port node-exporter tcp 9100
wait_port prometheus tcp 9090
for i in $(seq 1 30); do
    curl -sf http://127.0.0.1:9090/-/ready >/dev/null && break
    sleep 1
done
wait_port snmpd udp 161
wait_port snmptrapd udp 1162
echo "peers up: smtp 3025, smtps 3465, pop3 3110, imap 3143, mail api 3080, acs 3000, prometheus 9090," \
    "node-exporter 9100, snmpd udp 161, snmptrapd udp 1162 (traps in $OUT/traps.log)"
echo "program: PATH=$STUBS/bin:\$PATH, JVM -Djavax.net.ssl.trustStore=$OUT/truststore.p12" \
    "-Djavax.net.ssl.trustStorePassword=$STORE_PASS"
