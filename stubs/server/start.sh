#!/usr/bin/env bash
# Starts the stand-in for the app's server (server.js) in the background unless it already runs.
# Makes its certificate for the app's four host names and the Java trust store that trusts it.
# Everything it makes lies in stubs/server/run/ (not tracked): cert.pem, key.pem, truststore.p12,
# server.pid, server.log and invite-code (the code for the first accounts).
set -euo pipefail
cd "$(dirname "$0")"
run="$PWD/run"
mkdir -p "$run"
health() {
  curl -fsS --max-time 2 --cacert "$run/cert.pem" --resolve messenger.example:443:127.0.0.1 \
    https://messenger.example/health >/dev/null 2>&1
}
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error
if [ ! -f "$run/truststore.p12" ]; then
  [ -f "$run/server.pid" ] && kill "$(cat "$run/server.pid")" 2>/dev/null || true
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=messenger.example" \
    -addext "subjectAltName=DNS:messenger.example,DNS:chat-service.example,DNS:media.example,DNS:chat.example,DNS:localhost,IP:127.0.0.1" \
    -keyout "$run/key.pem" -out "$run/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias norlaza-stub -file "$run/cert.pem" \
    -keystore "$run/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
if [ -f "$run/server.pid" ] && kill -0 "$(cat "$run/server.pid")" 2>/dev/null && health; then
  exit 0
fi
STUB_RUN_DIR="$run" setsid nohup node server.js >"$run/server.log" 2>&1 < /dev/null &
echo $! > "$run/server.pid"
for _ in $(seq 1 50); do
  if health; then
    echo "stand-in server running (pid $(cat "$run/server.pid")); invitation code $(cat "$run/invite-code"); log $run/server.log"
    exit 0
  fi
  sleep 0.2
done
echo "stand-in server did not start; see $run/server.log" >&2
cat "$run/server.log" >&2
exit 1
