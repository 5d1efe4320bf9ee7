#!/usr/bin/env bash
# Self-signed certificate for the subscription server's stand-in (stubs/server), naming the four
# host names the app calls, a trust store for the JVM that runs the app, and a hosts file that
# points those names at this machine (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore).
# usage: test-tls.sh <build-dir>
set -euo pipefail
D=$1/tls
HOSTS="service.example www.service.example portal.example backend.example"
rm -rf "$D"; mkdir -p "$D"
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=service.example" -ext "SAN=${SAN%,}" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$D/server.p12" -storepass changeit -rfc -file "$D/server.crt"
keytool -importcert -noprompt -alias server -file "$D/server.crt" \
  -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > "$D/hosts"
echo "test-tls.sh: $D/server.p12 $D/truststore.p12 $D/hosts"
