#!/bin/bash
# Starts the stand-ins for the telephony switch's servers (the files of this folder say what each
# one stands in for) in the background, all on 127.0.0.1, and waits until each port answers:
#   8101 services web app, 8102 PPDR app, 8103 SMS gateway, 8989 WebSocket relay + call server,
#   8996 device-action service
#        (SwitchServices.java, settings in switch-services.properties or $TELEMETRY_STUBS_CONFIG)
#   8021 event socket, 8022 its test controls (EventSocket.java)
#   4747 ICC media gateway, 4748 its test controls (IccGateway.java)
#   80, 443 reverse proxy (nginx with nginx.conf; installed from Debian's packages if missing)
# Logs, pids, the records of what each stand-in received (out/) and the TLS files (nginx/tls/) go
# to $TELEMETRY_STUBS_DIR, default /tmp/telemetry-stubs. Run as root (ports 80 and 443). Safe to run
# again: a stand-in whose pid is alive is left alone. stubs/stop.sh stops them.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${TELEMETRY_STUBS_DIR:-/tmp/telemetry-stubs}
CONFIG=${TELEMETRY_STUBS_CONFIG:-$HERE/switch-services.properties}
mkdir -p "$RUN/logs" "$RUN/pids" "$RUN/out" "$RUN/nginx/logs" "$RUN/nginx/tmp"

if ! command -v nginx >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q nginx
fi
[ -f "$RUN/nginx/tls/truststore.p12" ] || bash "$HERE/gen-cert.sh" "$RUN/nginx/tls"
cp "$HERE/nginx.conf" "$RUN/nginx/nginx.conf"

start() {
    local name=$1; shift
    local pidfile="$RUN/pids/$name.pid"
    if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
        echo "$name already running (pid $(cat "$pidfile"))"
        return
    fi
    nohup "$@" >"$RUN/logs/$name.log" 2>&1 &
    echo $! >"$pidfile"
    echo "$name started (pid $!)"
}

start switch-services java "$HERE/SwitchServices.java" "$CONFIG" "$RUN/out"
start event-socket java "$HERE/EventSocket.java" "$RUN/out"
start icc-gateway java "$HERE/IccGateway.java" "$RUN/out"
start nginx nginx -c "$RUN/nginx/nginx.conf" -p "$RUN/nginx/" -e "$RUN/nginx/logs/error.log" -g 'daemon off;'

waitport() {
    local port=$1 name=$2
    for _ in $(seq 1 120); do
        if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
            return
        fi
        if ! kill -0 "$(cat "$RUN/pids/$name.pid")" 2>/dev/null; then
            break
        fi
        sleep 0.5
    done
    echo "port $port ($name) does not answer; end of $RUN/logs/$name.log:" >&2
    tail -20 "$RUN/logs/$name.log" >&2
    exit 1
}
for p in 8101 8102 8103 8989 8996; do waitport $p switch-services; done
for p in 8021 8022; do waitport $p event-socket; done
for p in 4747 4748; do waitport $p icc-gateway; done
for p in 80 443; do waitport $p nginx; done

echo "stand-ins ready; records in $RUN/out"
echo "start the program with PATH=$HERE/bin:\$PATH (fs_cli) and the JVM options"
echo "  -Djavax.net.ssl.trustStore=$RUN/nginx/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
