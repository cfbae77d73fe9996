#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs.
#  1. unzips every AAR; its classes.jar (and libs/*.jar) go into target/classes (main AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor), which Maven puts on the
#     compile / test class paths;
#  2. runs Debian's aapt (AAPT1) over the app's res plus every AAR's res: R.java for the app package
#     and for each AAR package that has an R.txt, and a binary resource package for Robolectric.
# Usage: android-prepare.sh AAR_MAIN AAR_TEST CLASSES TEST_CLASSES MANIFEST APP_RES FRAMEWORK_APK R_OUT AAPT_OUT [APP_EXTRA_PACKAGES]
#   APP_EXTRA_PACKAGES: colon-separated packages that get a copy of the app's R too
set -euo pipefail
aar_main=$1 aar_test=$2 classes=$3 test_classes=$4 manifest=$5 app_res=$6 framework=$7 r_out=$8 out=$9 app_extra=${10:-}

for tool in unzip aapt; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$r_out" "$out"
mkdir -p "$r_out" "$out/aar" "$out/lib-res" "$classes" "$test_classes"

# --- 1. AAR classes -------------------------------------------------------------------------
extract() { # AAR_DIR DEST
  local aar name jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$out/aar/$name"
    for jar in "$out/aar/$name/classes.jar" "$out/aar/$name"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF" "$2/module-info.class"
}
extract "$aar_main" "$classes"
[ -d "$aar_test" ] && extract "$aar_test" "$test_classes"

# --- 2. resources ---------------------------------------------------------------------------
res_args=(-S "$app_res")
packages=()
[ -n "$app_extra" ] && IFS=: read -r -a packages <<< "$app_extra"
for aar in "$aar_main"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  lib="$out/aar/$name"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    cp -r "$lib/res" "$out/lib-res/$name"
    res_args+=(-S "$out/lib-res/$name")
  fi
  # R.txt lists the resources the library's own classes use: those packages need an R class
  if [ -s "$lib/R.txt" ] && [ -n "$pkg" ]; then packages+=("$pkg"); fi
done

# AAPT1 (Android 10) does not know two newer forms found in AndroidX values files:
#  - <id name="x"/> (aapt2 syntax)          -> <item type="id" name="x"/>
#  - <attr name="android:lStar"/> (API 31; Debian's framework-res.apk is API 29)
#    -> a local float attr android_lStar, so R.styleable.ColorStateListItem_android_lStar still
#       exists (android:lStar in colour state lists is then ignored; nothing crashes)
find "$out/lib-res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'

extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi

# src/main/assets (beside the manifest) goes into the resource package too: Robolectric reads assets there
assets=()
[ -d "$(dirname "$manifest")/assets" ] && assets=(-A "$(dirname "$manifest")/assets")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$r_out" "${extra[@]}" \
  -F "$out/resources.ap_"
echo "android-prepare: R classes for the app and ${packages[*]:-no library}"
