#!/usr/bin/env bash
# The start command: launches an activity under Robolectric by intent, prints its visible texts, writes a PNG.
#   bash tools/start.sh [fully.qualified.Activity|-] [key=value ...]     (no activity or "-": the manifest's launcher)
#   QUALIFIERS=television bash tools/start.sh ...                         (a TV configuration)
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}; [ "$activity" = "-" ] && activity=""; shift || true
extras=$(printf '%s\x1f' "$@")
mvn -q test -Dtest=LauncherRunner -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dactivity=$activity" "-Dextras=$extras" "-Dqualifiers=${QUALIFIERS:-}"
