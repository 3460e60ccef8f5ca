#!/usr/bin/env bash
# Unzips the AARs' classes.jar into target/classes, where kotlinc, javac and surefire look.
# Compiles src/main/res with the unpacked AARs' res/ by Debian's aapt: R.java sources for the app
# and each library, and the resources APK with the test config that Robolectric reads.
# Called by Maven (exec-maven-plugin, generate-sources) with the framework-res.apk path.
set -euo pipefail
cd "$(dirname "$0")"
framework="$1"
target="$PWD/target"
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # Debian's aapt predates the <id> tag of newer AARs: the same id as an <item type="id">
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
  fi
  unzip -qo "$dir/classes.jar" -d "$target/classes"
done
res=()
[ -d src/main/res ] && res+=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ru.norlaza
PROPS
