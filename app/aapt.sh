# Makes R.java (app and library packages) and resources.ap_ for Robolectric with Debian's aapt.
set -euo pipefail
B=$1; T=$2; PKG=$3; AARS=$4
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
RES=(-S "$B/src/main/res")          # first -S wins: app overrides libraries
PKGS=(com.garrario.asia.btgame com.library)
for d in "$AARS"/*/; do
  if [ -f "$d/.test-only" ]; then continue; fi
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  if [ -n "$p" ]; then PKGS+=("$p"); fi
done
ASSETS=()
if [ -d "$B/src/main/assets" ]; then ASSETS=(-A "$B/src/main/assets"); fi
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.ap_"
# the project keeps its own Manifest.java
rm -f "$GEN/com/quanonor/mjg/Manifest.java"
mkdir -p "$T/test-classes/com/android/tools" "$T/tmp"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
