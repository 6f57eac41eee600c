#!/usr/bin/env bash
# Starts prosody for the app's push messages in the background (config prosody.cfg.lua here), with a fresh data
# directory, pid file and log under DIR (default target/xmpp), waits for 127.0.0.1:5222 and creates the account
# admin that the stub server sends pushes from. Usage: stubs/xmpp/start.sh [DIR]; stop: kill $(cat DIR/prosody.pid)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "${1:-target/xmpp}"
export XMPP_DIR=$(cd "${1:-target/xmpp}" && pwd)
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then echo "port 5222 is in use" >&2; exit 1; fi
rm -rf "$XMPP_DIR/data" "$XMPP_DIR/prosody.log" && mkdir -p "$XMPP_DIR/data"
prosody -F --config "$here/prosody.cfg.lua" > "$XMPP_DIR/prosody.out" 2>&1 &
echo $! > "$XMPP_DIR/prosody.pid"
for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.1; done
kill -0 $! 2>/dev/null || { cat "$XMPP_DIR/prosody.out" "$XMPP_DIR/prosody.log" >&2; exit 1; }
prosodyctl --config "$here/prosody.cfg.lua" register admin localhost admin365
