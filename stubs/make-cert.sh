#!/usr/bin/env bash
# Part of the backend stand-in: makes its self-signed certificate for every name in the hosts
# file (https on 443). The app's JVM trusts it by setting (javax.net.ssl.trustStore in pom.xml).
set -e
hosts="$1"; out="$2"
[ -f "$out" ] && [ "$out" -nt "$hosts" ] && exit 0
san=$(grep -v '^#' "$hosts" | tr ' ' '\n' | grep -E '^[a-z]' | sed 's/^/dns:/' | paste -sd, -)
mkdir -p "$(dirname "$out")"; rm -f "$out"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$out" -storepass stubpass -keypass stubpass >/dev/null 2>&1
