#!/usr/bin/env bash
# What must pass before main moves: the size limits, then a clean build with all tests.
set -euo pipefail
cd "$(dirname "$0")/.."
limits=$(git rev-parse --path-format=absolute --git-common-dir)/../../shared/limits
"$limits"
mvn -B -q clean test
