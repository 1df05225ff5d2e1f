#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar.
# 1) unpacks each AAR and merges its classes.jar (+ libs/*.jar) into target/classes (javac + surefire see them);
# 2) aapt (v1, Debian) builds the resource apk (res + assets) and R.java for the app and for
#    every AAR that has resources (--extra-packages); JPEGs stay uncompressed (AssetManager.openFd);
# 3) tells Robolectric where the apk and manifest are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target; S=(); P=()
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue; (cd "$T/classes" && jar xf "$j")
  done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets -0 jpg -0 html \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/app.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
