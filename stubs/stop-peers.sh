#!/bin/bash
# Stops the peers that stubs/start-peers.sh started: each process named by a pid file under
# /tmp/telemetry-stubs, and nothing else. Logs, mail keys, traps.log, fdb and the Prometheus data
# stay for reading.
OUT=/tmp/telemetry-stubs
for name in mail acs node-exporter prometheus snmpd snmptrapd; do
    pidfile=$OUT/$name.pid
    [ -f "$pidfile" ] || continue
    pid=$(cat "$pidfile")
    if kill -0 "$pid" 2>/dev/null; then
        kill "$pid"
        for i in $(seq 1 20); do
            kill -0 "$pid" 2>/dev/null || break
            sleep 0.5
        done
        if kill -0 "$pid" 2>/dev/null; then
            kill -9 "$pid" 2>/dev/null
        fi
        echo "$name: stopped (pid $pid)"
    fi
    rm -f "$pidfile"
done
