#!/usr/bin/env bash
# Starts the app as a phone would: the backend stand-in (stubs/server) comes up in the test JVM, Robolectric
# creates the Application from the manifest and starts its LAUNCHER activity, grants what a user would grant,
# and saves a screenshot of each screen that shows under app/target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B test -Dtest=LaunchAppTest -Dsurefire.failIfNoSpecifiedTests=false
