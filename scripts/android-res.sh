#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path (build/classes) and makes
# R and the resource apk from the app's res/ and theirs in one run of Debian's aapt.
set -euo pipefail
build="$1"; framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$build/aar" "$build/classes" "$build/generated-sources/r"
res_args=(); packages=()
for aar in "$build"/aar-files/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$build/aar/$name"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$build/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$build/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not take the short <id name="x"/> form
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkg="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
packages+=(com.elvitro.common)
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" \
  -F "$build/resources.ap_" -J "$build/generated-sources/r" --extra-packages "$extra"
