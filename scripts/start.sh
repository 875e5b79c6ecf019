#!/bin/bash
# Starts the program on this machine with all it needs (run as root): the servers, the switch
# database stand-in, the INI and the stand-ins (scripts/prepare.sh), then the program itself in the
# foreground on port 8998, with the host-command stand-ins first on its PATH and trusting the
# stand-ins' certificate. Builds the jar first.
set -e
cd "$(dirname "$0")/.."
bash scripts/prepare.sh
mvn -B -q package -DskipTests
PATH="$PWD/stubs/bin:$PATH" exec java -Djavax.net.ssl.trustStore=/tmp/telemetry-stubs/nginx/tls/truststore.p12 \
    -Djavax.net.ssl.trustStorePassword=changeit -jar target/telemetry-1.0.0.jar
