#!/usr/bin/env bash
# The program's start: MainActivity under Robolectric with the stand-ins for Flutter, the camera and
# the passport chip (see src/test/java/com/zalvonix/atexapp/iraq/start/Session.java for the commands).
# Reads commands on standard input and prints every call the app makes to Flutter.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath >&2 </dev/null
exec java -cp "target/test-classes:target/classes:$(cat target/start.classpath)" \
  -Djna.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
  com.zalvonix.atexapp.iraq.start.Start
