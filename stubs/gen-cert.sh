#!/bin/bash
# Makes the self-signed certificate of the stand-in reverse proxy (stubs/nginx.conf) for
# https://127.0.0.1, and a Java trust store (the JDK's CA certificates plus this one) that the
# program's JVM is started with:
#   -Djavax.net.ssl.trustStore=<dir>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# Usage: stubs/gen-cert.sh <dir>   (writes server.key, server.crt, truststore.p12; never committed)
set -euo pipefail
dir=${1:?usage: gen-cert.sh <dir>}
mkdir -p "$dir"
openssl req -x509 -newkey rsa:2048 -nodes -days 825 -subj "/CN=127.0.0.1" \
    -addext "subjectAltName=IP:127.0.0.1,DNS:localhost" \
    -keyout "$dir/server.key" -out "$dir/server.crt" 2>/dev/null
cacerts="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts"
rm -f "$dir/truststore.p12"
keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
    -destkeystore "$dir/truststore.p12" -deststoretype PKCS12 -deststorepass changeit >/dev/null 2>&1
keytool -importcert -noprompt -alias telemetry-stubs -file "$dir/server.crt" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "certificate and trust store written to $dir"
