#!/bin/sh
# Stand-in for the app's back end: builds stubs/backend and runs it on 127.0.0.1, printing its base URL.
# Usage: stubs/run-backend.sh [port]    (without a port it takes a free one; stop it with Ctrl-C or kill)
set -e
cd "$(dirname "$0")/backend"
if [ ! -f target/backend-stub.jar ] || [ -n "$(find pom.xml src -newer target/backend-stub.jar | head -n 1)" ]; then
  export MAVEN_OPTS="${MAVEN_OPTS:--Xmx2g}"
  mvn -B -q -o package 2>/dev/null || mvn -B -q package
fi
exec java -jar target/backend-stub.jar "${1:-0}"
