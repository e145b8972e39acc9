#!/bin/sh
# Starts the app under Robolectric as Android starts it: WarehouseApp, the launcher (the splash screen,
# which loads its start-up configuration from the back-end stand-in, started on a free local port), then
# MainActivity on its home tab. Prints the texts on screen and saves its picture to start-screen.png.
set -e
cd "$(dirname "$0")"
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx6g}"
mvn -B -q -pl app -am test -Dsurefire.failIfNoSpecifiedTests=false \
    -Dtest='StartTest#launcherOpensTheHomeTabWithTheBackEndsBands' -Dstart.screen="$PWD/start-screen.png"
