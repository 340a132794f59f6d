#!/usr/bin/env bash
# The plugins the server stand-in serves (stubs/server-plugins/<name>/: a manifest and one block's source), each made
# into target/server-plugins/<name>.apk as a plugin's own build does: javac against the app's classes, aapt of the
# manifest, the classes zipped in (a device's apk holds classes.dex; the host here reads the .class files).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
for d in stubs/server-plugins/*/; do
  n=$(basename "$d"); classes=$T/server-plugins-classes/$n
  rm -rf "$classes"; mkdir -p "$classes" $T/server-plugins
  javac -nowarn -encoding UTF-8 -proc:none -cp "$T/classes:$(cat $T/aar/jars.txt)" -d "$classes" $(find "$d" -name '*.java')
  aapt package -f -M "$d/AndroidManifest.xml" -I $FW -F $T/server-plugins/$n.apk
  jar uMf $T/server-plugins/$n.apk -C "$classes" .
done
