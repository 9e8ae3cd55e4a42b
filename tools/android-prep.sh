#!/usr/bin/env bash
# Run by Maven in the app module (exec-maven-plugin, phase generate-sources) after
# dependency:copy-dependencies copied every AAR (direct and transitive) to <target>/aar-files/.
# Runs Debian's aapt (v1) once over the app's res/ plus every AAR's res/ (--auto-add-overlay),
# writing R.java for the app package, for the module packages whose R the code imports, and for
# every AAR package that has resources (--extra-packages), and a resource apk (-F) that Robolectric
# loads (binary resources mode).
set -euo pipefail
root=${1:?project root}; t=${2:?app build dir}; pkg=${3:?app package}
aar=$t/aar
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$aar" "$t/generated-sources/r"; mkdir -p "$aar" "$t/generated-sources/r" "$t/android"
res=(); pkgs=(com.renrilin.friend.common com.renrilin.friend.friend com.renrilin.friend.message
  com.renrilin.friend.setting com.renrilin.friend.user com.renrilin.friend.video com.netease.nim.uikit
  com.renrilin.widget.loadingview com.renrilin.widget.recyclerview)
for f in "$t"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d="$aar/$(basename "$f" .aar)"
  unzip -qo "$f" 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$fw" \
  -J "$t/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$t/android/resources.ap_"
# aapt writes Manifest.java for the declared permissions; the checked-in one is built instead
(cd "$t/generated-sources/r" && find . -name Manifest.java | while read -r f; do
  if [ -e "$root/src/main/java/$f" ]; then rm "$f"; fi; done)
echo "android-prep: $(( ${#res[@]} / 2 )) AAR res dirs; R.java for $pkg:$extra"
