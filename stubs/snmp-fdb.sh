#!/bin/sh
# STAND-IN, for runs and tests on one machine: the forwarding table of a network switch
# (Q-BRIDGE-MIB dot1qTpFdbPort, .1.3.6.1.2.1.17.7.1.2.2.1.2.<vlan>.<6 MAC octets> = port), served
# through snmpd's "pass" hook so that background/SwitchTopologyProcess.java can walk this machine
# as an L2/L3 switch. Net-SNMP has no bridge table of its own here.
#
# The table is the state file $FDB_FILE (default /tmp/telemetry-stubs/fdb), one entry a line:
#   <vlan> <mac> <port>        e.g.  10 00:11:a4:01:02:03 7     (MAC with ':' or '-')
# Blank lines and lines starting with '#' are skipped. It is read again at every request.
#
# snmpd calls:  snmp-fdb.sh -g OID   (GET)  or  snmp-fdb.sh -n OID   (GETNEXT); SET is refused.
BASE=.1.3.6.1.2.1.17.7.1.2.2.1.2
FDB_FILE=${FDB_FILE:-/tmp/telemetry-stubs/fdb}

case "$1" in
    -g|-n) ;;
    -s) echo not-writable; exit 0 ;;
    *) exit 0 ;;
esac

[ -r "$FDB_FILE" ] || exit 0

awk -v mode="$1" -v req="$2" -v base="$BASE" '
# A sortable key: every OID component zero-padded to 10 digits, so that string order is OID order
# (a prefix sorts before the OIDs below it).
function key(oid,    n, i, parts, k) {
    sub(/^\./, "", oid)
    n = split(oid, parts, ".")
    k = ""
    for (i = 1; i <= n; i++) k = k sprintf("%010d.", parts[i])
    return k
}
/^[ \t]*(#|$)/ { next }
{
    mac = tolower($2)
    gsub(/[-.]/, ":", mac)
    n = split(mac, octets, ":")
    if (n != 6 || $1 !~ /^[0-9]+$/ || $3 !~ /^[0-9]+$/) next
    oid = base "." ($1 + 0)
    for (i = 1; i <= 6; i++) {
        v = hex(octets[i])
        if (v < 0 || v > 255) next
        oid = oid "." v
    }
    k = key(oid)
    rows[k] = oid
    ports[k] = $3
}
function hex(h,    i, v, c) {
    v = 0
    for (i = 1; i <= length(h); i++) {
        c = index("0123456789abcdef", substr(h, i, 1))
        if (c == 0 || length(h) > 2) return -1
        v = v * 16 + c - 1
    }
    return v
}
END {
    want = key(req)
    best = ""
    for (k in rows) {
        if (mode == "-g" && k == want) best = k
        if (mode == "-n" && k > want && (best == "" || k < best)) best = k
    }
    if (best != "") {
        print rows[best]
        print "integer"
        print ports[best]
    }
}
' "$FDB_FILE"
