#!/bin/bash
# Puts the AARs' classes on the class path (target/classes, test-only ones in target/test-aar-classes),
# runs Debian's aapt for R and the resource APK, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
X=$T/aar/x
mkdir -p $T/classes $T/test-aar-classes $X

unpack() { # aar, destination of its classes
  local name d
  name=$(basename "$1" .aar); d=$X/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -x "META-INF/*" -d "$2" || [ $? = 11 ]; }
    done
  fi
  return 0
}
for a in $T/aar/runtime/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
  [ -f "$T/aar/runtime/$(basename "$a")" ] || unpack "$a" $T/test-aar-classes
done

# resource folders: the app first, then libraries before the ones they depend on
ORDER="design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-media-compat support-compat glide"
RES=(-S src/main/res)
PKGS=()
add_res() {
  local d=$1
  [ -d "$d/res" ] || return 0
  case " ${RES[*]} " in *" $d/res "*) return 0;; esac
  RES+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}
for n in $ORDER; do for d in $X/*.$n-[0-9]*; do [ -d "$d" ] && add_res "$d"; done; done
for a in $T/aar/runtime/*.aar; do add_res "$X/$(basename "$a" .aar)"; done
EXTRA=$(IFS=:; echo "com.ixsatra.easy:${PKGS[*]}")

APK=$T/app-res.ap_
if [ ! -f $APK ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $APK | head -1)" ]; then
  rm -rf $T/generated-sources/aapt; mkdir -p $T/generated-sources/aapt
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/aapt --extra-packages "$EXTRA" -F $APK
fi

C=$T/generated-test-resources/android/com/android/tools
mkdir -p $C $T/assets
B=$(pwd)
cat > $C/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/$T/assets
android_resource_apk=$B/$APK
android_custom_package=com.cydaza.easy
P
