#!/bin/bash
# Build step run by Maven (generate-sources): puts each AAR's classes.jar on the class path
# (unpacked into target/classes), runs Debian's aapt over src/main/res and every AAR's res/ to make
# com.calravan.ytb.R and the libraries' R classes, and the resource APK that Robolectric loads
# through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-unpacked $T/classes/com/android/tools $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    # Debian's aapt reads ids only in the <item type="id"> form.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.apk
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.calravan.ytb
PROPS
