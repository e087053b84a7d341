#!/usr/bin/env bash
# Android side of the Maven build (generate-sources): puts every AAR's classes on the class path,
# compiles the app's and the libraries' resources with Debian's aapt into the resource apk that
# Robolectric loads, compiles the libraries' R classes, writes Robolectric's config, and copies the
# app's sources, less the ones named in $1 (left out until they compile), to target/src-main.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-x $T/gen $T/src-main $T/test-classes/com/android/tools

packages=()
res=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $T/classes && true; fi
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item name="\1" type="id"/>|g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/gen; mkdir -p $T/gen
aapt package -f -m --auto-add-overlay --min-sdk-version 24 --target-sdk-version 35 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" -J $T/gen -F $T/resources.ap_
# The app's own R is the checked-in src/main/java/com/valdetec/app/R.java (ids pinned by public.xml).
rm -rf $T/gen/app/mycoins $T/gen/com/valdetec/app
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')

root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.valdetec.app
EOF

rm -rf $T/src-main; mkdir -p $T/src-main
cp -r src/main/java/. $T/src-main/
for f in ${1:-}; do rm -f "$T/src-main/$f"; done
