#!/usr/bin/env bash
# Runs mvn with a lock, so that several developers sharing one work tree don't build into target/ at once.
# Usage: src/build/mvn-locked.sh -q -o test -Dtest=SomeTest
cd "$(dirname "$0")/../.." && exec flock /tmp/nio-mvn.lock timeout 600 mvn "$@"
