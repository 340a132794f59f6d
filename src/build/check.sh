#!/usr/bin/env bash
# Developer check: compiles the given source folders (and what they reach through the source path) with javac
# into a private folder, and prints the errors of files under those folders. Needs one `mvn -q test-compile` first
# (for the R classes and the libraries in target/classes). Usage: src/build/check.sh src/main/java/com/nio/xcore ...
set -uo pipefail
cd "$(dirname "$0")/../.."
out=$(mktemp -d /tmp/check.XXXXXX)
cp=target/classes:$(cat target/aar/jars.txt):$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)
find "$@" -name '*.java' ! -name '*.*.java' > $out/files.txt
javac -J-Xmx4g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -implicit:none -d $out/classes \
  -cp "$cp" -sourcepath src/main/java:stubs @$out/files.txt > $out/log.txt 2>&1
pat=$(printf '%s\n' "$@" | sed 's#/*$##' | paste -sd'|')
awk -v pat="^($pat)(/|:)" '/^[^ ].*\.java:[0-9]+: (error|warning)/ {keep = ($0 ~ pat) && /error:/} keep' $out/log.txt > $out/mine.txt
echo "errors in given folders: $(grep -cE "^($pat)(/|:).*error:" $out/mine.txt)   (all errors: $(grep -c 'error:' $out/log.txt); full log: $out/log.txt)"
head -c 25000 $out/mine.txt
