#!/bin/bash
# Stops the stand-ins that stubs/start.sh started, by the pids it wrote to
# $TELEMETRY_STUBS_DIR/pids (default /tmp/telemetry-stubs/pids).
RUN=${TELEMETRY_STUBS_DIR:-/tmp/telemetry-stubs}
for pidfile in "$RUN"/pids/*.pid; do
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    if kill -0 "$pid" 2>/dev/null; then
        kill "$pid"
        for _ in $(seq 1 20); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 0.5
        done
        echo "$(basename "$pidfile" .pid) stopped (pid $pid)"
    fi
    rm -f "$pidfile"
done
