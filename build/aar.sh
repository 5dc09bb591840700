#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies has copied
# every AAR into target/aar/main (compile scope) and target/aar/test (all scopes).
# 1. classes.jar + libs/*.jar of each AAR -> target/classes (main) or target/test-classes (test-only)
# 2. aapt: R.java for the app and every library package with resources, plus target/resources.ap_
# 3. com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
T="$1/target"; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
pkgs=(); res=()
for a in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  name=$(basename "$a" .aar); out="$T/classes"
  if [[ "$a" == "$T"/aar/test/* ]]; then [[ -f "$T/aar/main/$name.aar" ]] && continue; out="$T/test-classes"; fi
  d="$T/aar/x/$name/"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [[ -f "$j" ]]; then unzip -qo "$j" -d "$out"; fi
  done
  [[ "$out" == "$T/classes" && "$name" != com.android.support.* ]] || continue   # test-only and support AARs: no resources
  # an R class is generated for a library package only if its own classes use it (R classes are not in AARs)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  if [[ -f "${d}classes.jar" && $(unzip -p "${d}classes.jar" | grep -ac "${pkg//.//}/R\\$") -gt 0 ]]; then pkgs+=("$pkg"); fi
  if [[ -n "$(ls -A "${d}res" 2>/dev/null)" ]]; then
    # aapt v1 rejects what aapt2-built AARs contain: bare <id name=".."/>, format= on android: attrs,
    # and forward @id/ references in layouts (aapt2 pre-collects @+id, aapt v1 does not)
    sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
           -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "${d}"res/values*/*.xml
    find "${d}res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "${d}res")
  fi
done
rm -rf "$T/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" "${res[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/src/main/AndroidManifest.xml" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$1/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
