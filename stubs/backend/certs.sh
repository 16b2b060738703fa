#!/bin/bash
# Makes the TLS key pair of the backend stand-in (run from the project dir): a self-signed RSA
# certificate naming every backend and image host of stubs/hosts, kept in target/backend/server.p12,
# and a trust store target/backend/truststore.p12 holding that certificate (both password changeit).
set -e
dir=target/backend
[ -f "$dir/server.p12" ] && exit 0
mkdir -p "$dir"
san=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) print "dns:" $i}' | paste -sd, -)
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias backend -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
rm -f "$dir/truststore.p12"
keytool -importcert -noprompt -alias backend -file "$dir/server.pem" -storetype PKCS12 \
  -keystore "$dir/truststore.p12" -storepass changeit
