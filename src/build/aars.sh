#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). Needs unzip and Debian's aapt (aapt2) + android-framework-res.
#  1. copies the sources that are built (src/main/java less the pom's excluded.sources list, and stubs/) into
#     target/src, the one source root that kotlinc and javac compile
#  2. unzips every AAR listed in target/aars.txt (Maven's resolution order) into target/aars/NAME and the
#     classes.jar + libs/*.jar of each into target/classes (compile and test class path); the test-only AARs of
#     target/test-aars.txt into target/test-classes
#  3. aapt2: R.java for the app package and every library package with resources (target/generated-sources/r),
#     the resource APK target/resources.ap_ (with src/main/assets) and target/R.txt
# Usage: aars.sh <project basedir> <project build directory> <excluded sources, whitespace separated>
set -euo pipefail
base=$1; target=$2; excluded=${3:-}
gen=$target/generated-sources/r
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in unzip aapt2; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

src=$target/src
rm -rf "$src"; mkdir -p "$src"
cp -r "$base/src/main/java/." "$src/"
if [ -d "$base/stubs" ]; then cp -r "$base/stubs/." "$src/"; fi
for f in $excluded; do rm -f "$src/$f"; done

unpack() {
  local list=$1 into=$2 classes=$3 f d j files=()
  UNPACKED=()
  rm -rf "$into"; mkdir -p "$into" "$classes"
  if [ -s "$list" ]; then IFS=: read -r -a files < "$list" || true; fi
  for f in "${files[@]}"; do
    # NAME = <last group segment>_<file name>: two AARs may share a file name
    d=$into/$(basename "$(dirname "$(dirname "$(dirname "$f")")")")_$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
    UNPACKED+=("$d")
  done
}
unpack "$target/test-aars.txt" "$target/test-aars" "$target/test-classes"
unpack "$target/aars.txt" "$target/aars" "$target/classes"

# aapt2: compile every res dir, link with the AARs as overlays (lowest priority first) and the app's res last
flat=$target/flat; rm -rf "$flat"; mkdir -p "$flat"
overlays=(); pkgs=()
for d in "${UNPACKED[@]}"; do
  if [ -d "$d/res" ]; then aapt2 compile --dir "$d/res" -o "$flat/$(basename "$d").zip"; overlays=(-R "$flat/$(basename "$d").zip" "${overlays[@]}"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | awk '!seen[$0]++' | paste -sd:)
rm -rf "$gen"; mkdir -p "$gen"
echo "aapt2: ${#UNPACKED[@]} AARs, R classes for com.pelbenix.messenger and ${extra//:/ }"
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" "${assets[@]}" \
  --auto-add-overlay "${overlays[@]}" -R "$flat/app.zip" --java "$gen" --extra-packages "$extra" \
  --output-text-symbols "$target/R.txt"
