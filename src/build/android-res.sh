#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res into one aapt run) and runs aapt:
# R classes of the app and of every R package the code imports, the resources apk, and Robolectric's config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar
exec 9>$T/.android-res.lock; flock 9   # helpers may run this at the same time
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/generated-test-resources/robolectric/com/android/tools
# the app's own R packages (the three R.java files of the first commit are not generated)
OWN="nio.core_nio:ui.uicore:velvador.modules.ui:velvador.modules.math:velvador.modules.converter:velvador.modules.basic:velvador.modules.connectivity:velvador.modules.hardware:velvador.modules.trigger:velvador.modules.file:velvador.modules.database:velvador.modules.logic:velvador.modules.sound:velvador.modules.string:velvador.modules.constant:velvador.modules.video:velvador.modules.decor:velvador.modules.chart:com.stepstone.stepper:com.com.database_test_room:com.nio.plugin_store:com.velvador.setting:com.nio.login:garvirel.com.walkthrough:com.quaneno.jplayer"

unpack() { # $1 = aar/jar path, $2 = classes dir; echoes the unpack dir
  local f=$1 dest=$2 name
  case "$f" in $T/jetified/*) name=jetified.$(basename "$f");; *) name=$(echo "$f" | awk -F/ '{print $(NF-3)"."$(NF-2)"-"$(NF-1)}');; esac
  local d=$T/aar/$name
  if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    case "$f" in
      *.aar) unzip -q -o "$f" -d "$d"
             [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || true
             for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null || true; }; done ;;
      *.jar) unzip -q -o "$f" -x 'META-INF/*' -d "$dest" 2>/dev/null || true ;;
    esac
    touch "$d/.stamp"
  fi
  echo "$d"
}

RES=(); AAR_ASSETS=(); PKGS=""
add_aar() { local d; d=$(unpack "$1" "$2")
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -d "$d/assets" ] && AAR_ASSETS+=("$d/assets")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS:$p";; esac
  fi
  if [ "${1##*.}" = aar ] && case "$1" in *androidx*|*/com/google/*|$T/jetified/*) false;; *) true;; esac \
     && [ -f "$d/classes.jar" ] && unzip -l "$d/classes.jar" 2>/dev/null | grep 'android/support/' >/dev/null; then
    echo "WARNING: $1 uses android.support.*: list it under support-libs (jetify)" >&2
  fi
}
main=$(tr ':' '\n' < $T/aar/main.txt | grep -v '^$' || true)
for f in $main; do add_aar "$f" $T/classes; done
for f in $(tr ':' '\n' < $T/aar/test.txt | grep -v '^$' || true); do
  echo "$main" | grep -qxF "$f" || unpack "$f" $T/test-classes >/dev/null
done
for f in $T/jetified/*.aar; do [ -f "$f" ] && add_aar "$f" $T/classes; done
for f in $T/jetified/*.jar; do [ -f "$f" ] && unpack "$f" $T/classes >/dev/null; done

# the assets of the AARs (fonts, …) and the app's own go into the apk together; the app's win
rm -rf $T/assets; mkdir -p $T/assets
for a in "${AAR_ASSETS[@]}"; do cp -r "$a"/. $T/assets/; done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
ASSETS=(-A $T/assets)
stamp=$T/nio-runtime.apk   # the app's apk (resources, assets); the module scanner opens the .apk files beside it
if [ ! -f $stamp ] || [ -n "$(find pom.xml src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar/main.txt $T/jetified -newer $stamp 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    "${ASSETS[@]}" -I $FW -J $T/generated-sources/r --extra-packages "$OWN$PKGS" -F $stamp.tmp
  # the R classes are compiled here, once per resource change, not with every compile of the app
  find $T/generated-sources/r -name R.java > $T/r-sources.txt
  javac -J-Xmx4g -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
  mv $stamp.tmp $stamp
  # ids may have moved: the app's classes inline them, so the next compile must rebuild them all
  rm -rf $T/maven-status/maven-compiler-plugin
fi
cat > $T/generated-test-resources/robolectric/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$stamp
android_custom_package=nio.runtime
P
