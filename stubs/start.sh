#!/usr/bin/env bash
# Starts the stand-ins for the app's servers: the API stub on ports 80 and 443 (restarted, so each
# run begins from stubs/api/data.json) and Prosody on 5222 (started once). STUB_ADDR chooses the
# loopback address the API stub binds to (default 127.0.0.1, the address stubs/hosts gives).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
out="$here/../target/stubs"
addr=${STUB_ADDR:-127.0.0.1}
mkdir -p "$out" /tmp/niurenku-prosody

# TLS key for every host name in stubs/hosts; the app's JVM trusts it through javax.net.ssl.trustStore.
if [ ! -f "$out/stub.jks" ]; then
  san=$(grep -v '^#' "$here/hosts" | tr ' ' '\n' | grep -v '^[0-9.]*$' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -keystore "$out/stub.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
fi

# API stub
rm -rf "$out/classes"
javac -d "$out/classes" "$here"/api/src/stub/*.java
if [ -f "$out/api.pid" ]; then kill "$(cat "$out/api.pid")" 2>/dev/null || true; sleep 0.5; fi
nohup java -cp "$out/classes" stub.StubServer "$here/api/data.json" "$out/stub.jks" "$addr" >"$out/api.log" 2>&1 &
echo $! >"$out/api.pid"

# Prosody
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  nohup prosody -F --config "$here/prosody.cfg.lua" >/tmp/niurenku-prosody/stdout.log 2>&1 &
fi

for port in 80 443; do
  for _ in $(seq 100); do (exec 3<>"/dev/tcp/$addr/$port") 2>/dev/null && break; sleep 0.1; done
done
for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.1; done
echo "stubs up: API on $addr:80,443 (log target/stubs/api.log), Prosody on 5222"
