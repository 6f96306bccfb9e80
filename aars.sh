#!/usr/bin/env bash
# Build step (generate-sources): unpacks the support-library aars that Maven copied into
# target/aars, puts their classes on the class path, and runs Debian's aapt over the app's and the
# aars' resources to make R and target/resources.ap_ for Robolectric.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aars/x"
res=() pkgs=com.hbb20
for scope in compile test; do
  for aar in "$t/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aars/x/$name
    [ "$scope" = test ] && [ -f "$t/aars/compile/$name.aar" ] && continue
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    dest=$t/classes; [ "$scope" = test ] && dest=$t/test-classes
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*' > /dev/null 2>&1
    [ "$scope" = compile ] || continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=meu.emilence.com.meu
PROPS
