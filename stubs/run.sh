#!/bin/sh
# Start command of the runner (the Unity engine's part, stubs/com/pririzo/runner): builds when a
# source is newer than the last build, then boots the app under Robolectric against the YH server
# stand-in and plays the script given (stdin when none).
#   bash stubs/run.sh stubs/example.script      (JAVA_OPTS=-Drobolectric.logging=stdout shows logcat)
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
SCRIPT=
if [ -n "$1" ]; then SCRIPT=$(cd "$(dirname "$1")" && pwd)/$(basename "$1"); fi
cd "$ROOT"
CP_FILE=target/runner-classpath.txt
if [ ! -f "$CP_FILE" ] || [ -n "$(find pom.xml src stubs -newer "$CP_FILE" -type f | head -1)" ]; then
    mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile="$CP_FILE"
fi
exec java $JAVA_OPTS -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/classes:target/test-classes:$(cat "$CP_FILE")" com.pririzo.runner.Main $SCRIPT
