#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes, resources into the aapt run) and makes R and the resource APK.
set -euo pipefail
base=$1; build=$2
pkgs=(); res=()
rm -rf "$build/aar" "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r" "$build/classes" "$build/aar-test-classes"
for f in "$build"/aar-files/*/*.aar; do
  d=$build/aar/$(basename "$f" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$f")
  case $f in */test/*) to=$build/aar-test-classes ;; *) to=$build/classes ;; esac
  (cd "$to" && jar xf "$d/classes.jar")
  [[ $f == */test/* ]] && continue
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id" name="x"/>, not the newer <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=($(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1))
done
rm -f "$build/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -J "$build/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$build/resources.ap_"
