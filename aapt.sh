#!/usr/bin/env bash
# Run by Maven in target/ (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts each classes.jar into target/classes, compiles the app's and the AARs'
# resources with Debian's aapt into target/resources.ap_ with every R class, and tells Robolectric
# where that package is (com/android/tools/test_config.properties).
set -e
base=$1 framework=$2
mkdir -p classes/com/android/tools generated-sources/r
res=''
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
done
pkgs=$(grep -ho 'package="[^"]*"' aar/*/AndroidManifest.xml | cut -d'"' -f2 | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res -I "$framework" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=net.solmedor.audioprofilechanger\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > classes/com/android/tools/test_config.properties
