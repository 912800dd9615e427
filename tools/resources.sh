#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res/ for aapt),
# then runs aapt 1: R.java for the app, its extra packages and every library, and the resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}; fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/aar-res $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=com.talnotec.aliciamadison:com.talnotec.exoplayer
for aar in $t/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$t/aar-res/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
    # aapt 1 does not know the <id name="x"/> shorthand
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
# test-scope AARs (androidx.test, which Robolectric loads): classes only, for the tests
for aar in $t/test-aars/*.aar; do
  [ -f "$aar" ] && unzip -qo -p "$aar" classes.jar > $t/test-aar.jar && unzip -qo $t/test-aar.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $fw \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$pkgs"
echo "android_resource_apk=$(cd $t && pwd)/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
for p in com/talnotec/app com/talnotec/aliciamadison com/talnotec/exoplayer; do echo "R generated: $t/generated-sources/r/$p/R.java"; done
