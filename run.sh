#!/usr/bin/env bash
# Starts the app: the stub server as a process, then LaunchActivity_ under Robolectric through the app's own
# navigation to MainActivity_, printing each screen's texts and saving a PNG of each under target/screens/.
# Usage: ./run.sh   (PORT=8080 by default; extra Maven options in MVN_OPTS_EXTRA, e.g. -o)
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8080}
URL=http://127.0.0.1:$PORT/
mvn -q -B ${MVN_OPTS_EXTRA:-} test-compile
mvn -q -B ${MVN_OPTS_EXTRA:-} dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/run.cp
CP=target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/run.cp)
pids=()
trap 'for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done' EXIT

bash stubs/xmpp/start.sh target/xmpp
pids+=($(cat target/xmpp/prosody.pid))

java -cp "$CP" stubserver.StubServer "$PORT" &
pids+=($!)
for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.1; done
kill -0 "${pids[-1]}" || { echo "the stub server did not start on port $PORT (set PORT=...)"; exit 1; }

rm -rf target/screens
java -Dcargo.url=$URL -Dmap.url=$URL -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
  -cp "$CP" org.junit.runner.JUnitCore com.telremex.cargo.StartApp 2> target/run.log
ls target/screens
