#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes where the compilers and tests find them, makes R (app and AndroidX packages) and the resource
# apks (the game's; the tests' that Robolectric reads) with Debian's aapt, and writes test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
res=()
pkgs=()
for aar in "$t"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  # androidx.test (Robolectric's) is for the tests alone
  case "$(basename "$aar")" in androidx.test.*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  mkdir -p "$out"
  unzip -qo "$d/classes.jar" -d "$out"
  if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 reads neither <id name="x"/> nor the API 31 attribute android:lStar
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$t/generated-sources/r"
app=(-f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets
  -I /usr/share/android-framework-res/framework-res.apk)
aapt package "${app[@]}" -m --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# the tests' apk adds their own assets
aapt package "${app[@]}" -A src/test/assets -F "$t/test-resources.ap_"
# androidx.core's ColorStateList inflation reads the field of the attribute removed above
grep -rl 'int ColorStateListItem_lStar =' "$t/generated-sources/r" | xargs -r sed -i -E \
  's/^(.*int ColorStateListItem_)lStar =(.*)$/&\n\1android_lStar =\2/'
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ixvanor.games.tubsworld\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/test-resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
