#!/usr/bin/env bash
# Runs before the compilers (generate-sources): lays out the sources that are in the build,
# puts the AARs' classes on the class path and makes R and the resource package with aapt.
# Argument: the staged list (source files not yet in the build), or "none".
set -euo pipefail
cd "$(dirname "$0")/.."
staged=${1:-build/staged.txt}
T=target

# 1. Sources in the build: every file under src/main/java that the staged list does not name.
rm -rf "$T/staged-src"
mkdir -p "$T/staged-src"
python3 build/stage.py "$staged" src/main/java "$T/staged-src"

# 2. AARs are unpacked; their classes (and jars packed inside them) go to target/classes.
mkdir -p "$T/classes" "$T/aar"
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
done
for d in "$T"/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
done

# 3. Resources: app res first (it wins), then each AAR's res after mechanical fixes.
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/test-config/com/android/tools"
res_args=(-S src/main/res)
pkgs=(cn.cynevik.assistant.android com.wm.calendar app.calendar.res)
for d in "$T"/aar/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$T/aar-res/$name"
    res_args+=(-S "$T/aar-res/$name")
  fi
done
python3 build/fixres.py "$T/aar-res"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
python3 build/ridalias.py "$T/generated-sources/r/cn/cynevik/android/R.java"
python3 build/lstar.py "$T/generated-sources/r"

# 4. Where Robolectric finds the resources and manifest.
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cn.cynevik.android
PROPS
