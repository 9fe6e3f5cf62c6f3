#!/bin/bash
# Builds what is missing, then starts Jungle Jewels on the device stand-in; commands come from
# standard input (see README).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath@classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor/classes.jar:target/aar/idling/classes.jar" \
	org.junit.runner.JUnitCore com.lormelix.junglejewels.play
