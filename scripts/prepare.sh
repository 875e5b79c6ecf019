#!/bin/bash
# Prepares this machine for the program (and its tests): the servers (services.sh), the switch
# database stand-in, the INI at /etc/default/coral with this machine as its node, and the
# stand-ins of stubs/ (start.sh, start-peers.sh). Run as root from anywhere; safe to run again. INI=<file> picks another INI.
set -e
cd "$(dirname "$0")/.."
bash scripts/services.sh
PGOPTIONS=--client-min-messages=warning psql -h 127.0.0.1 -U postgres -d postgres -q -v nodename="$(hostname)" -f stubs/switch-db.sql >/dev/null
install -D -m 644 "${INI:-config/coral.ini}" /etc/default/coral
sed -i "/^\[NODE-1\]/,/^\[/ s/^NAME *=.*/NAME = $(hostname)/" /etc/default/coral
# The call server's settings file: its servercode names this node's row of pbx.m_nodeconfiguration.
mkdir -p /etc/coraltelecom && [ -f /etc/coraltelecom/callserver.manager.conf ] || echo 'servercode=node1' > /etc/coraltelecom/callserver.manager.conf
bash stubs/start.sh >/dev/null
bash stubs/start-peers.sh >/dev/null
