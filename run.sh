#!/usr/bin/env bash
# The start: builds, then runs the stand-in server of stubs/ and MainActivity under Robolectric,
# driven by the steps read from standard input (or from the file given as the first argument).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Dhttp.keepAlive=false --add-opens=java.base/java.io=ALL-UNNAMED -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.valdetec.app.DriverMain "$@"
