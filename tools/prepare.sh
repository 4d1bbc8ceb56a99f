#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the classes of the AAR dependencies into target/classes,
# copies the sources that are in the build (src/main/java and the stand-ins of stubs/android, less
# the pom's build.excludes) to target/src, and runs Debian's aapt on the manifest, src/main/res and
# the libraries' res to make R (target/generated-sources/r) and the resource APK (target/resources.ap_),
# with the config Robolectric reads from the test class path.
set -euo pipefail
aars="$1"; excludes="${2:-}"
base=$(cd "$(dirname "$0")/.." && pwd); t="$base/target"
mkdir -p "$t/classes" "$t/aars" "$t/generated-sources/r"
res=(); pkgs=(com.synelix.commonlib)
IFS=: read -ra list <<< "$aars"
for aar in "${list[@]}"; do
  [ -n "$aar" ] || continue
  d="$t/aars/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; touch "$d/.done"
  fi
  if [ ! -f "$t/classes/.aar-$(basename "$aar")" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$t/classes"
    done
    touch "$t/classes/.aar-$(basename "$aar")"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # The support library's res repeat androidx core's: its R package is made from those.
    case "$aar" in */com/android/support/*) ;; *) res+=(-S "$d/res") ;; esac
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$t/src"; mkdir -p "$t/src"
cp -r "$base/src/main/java/." "$t/src/"
[ -d "$base/stubs/android" ] && cp -r "$base/stubs/android/." "$t/src/"
(cd "$t/src" && rm -rf $excludes)

rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-config/com/android/tools"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=app.fennetia.sdk
PROPS
