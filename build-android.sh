#!/usr/bin/env bash
# Run by Maven (generate-sources), after copy-dependencies has put the AARs in target/aars:
# unpacks each AAR's classes.jar onto the class path (androidx.test ones onto the test class path),
# makes R and target/resources.ap_ with Debian's aapt from src/main/res and the AARs' res, and
# writes the test_config.properties that tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
t=$top/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  into=$t/classes
  case $name in androidx.test.*) into=$t/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then (cd "$into" && jar xf "$dir/classes.jar"); fi
  [ "$into" = "$t/classes" ] || continue
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.galneria.helpmeringreminder
EOF
