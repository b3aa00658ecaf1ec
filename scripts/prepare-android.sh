#!/bin/bash
# Explode the AARs copied by maven-dependency-plugin into target/aars, put their classes into
# target/classes, merge all res dirs (scripts/merge-res.py) and run aapt v1 once to get
# R.java for the app + every library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
EXP=$T/aar-exploded
GEN=$T/generated-sources/r
rm -rf "$EXP" "$GEN" "$T/merged-res"
mkdir -p "$EXP" "$GEN" "$T/classes" "$T/tmp"   # target/tmp = java.io.tmpdir of the test JVM

RES=(src/main/res)   # priority order, first wins
SUPPORT_RES=(); SUPPORT_JARS=(); JARS=()
PKGS=(com.ant.acore)
for aar in $(ls $T/aars/*.aar | sort); do
  d=$EXP/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  support=0; case "$pkg" in android.support.*|android.arch.*) support=1 ;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if [ $support = 1 ]; then SUPPORT_JARS+=("$j"); else JARS+=("$j"); fi
  done
  hasres=0
  [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ] && hasres=1
  if [ $hasres = 1 ]; then
    if [ $support = 1 ]; then SUPPORT_RES+=("$d/res"); else RES+=("$d/res"); fi
  fi
  # every library package whose code may reference its own R gets one (same ids for all)
  if [ $hasres = 1 ] || [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
done
# support-lib classes first so androidx copies of shared classes (android.support.v4.os.ResultReceiver ...) win
for j in ${SUPPORT_JARS[@]+"${SUPPORT_JARS[@]}"} "${JARS[@]}"; do
  unzip -q -o "$j" -d "$T/classes"
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
# ARouter 1.5.2 is built against the support library: as Jetifier would, point its fragment route
# (setArguments on the created fragment) at androidx.fragment.app.Fragment
python3 scripts/jetify-class.py "$T/classes/com/alibaba/android/arouter/launcher/_ARouter.class" \
  android/support/v4/app/Fragment=androidx/fragment/app/Fragment
# test-only aars (e.g. androidx.test:monitor needed by Robolectric) -> target/test-classes
mkdir -p "$T/test-classes"
for aar in $T/aars-all/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  d=$EXP/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

# androidx resources win over their com.android.support 28 twins
python3 scripts/merge-res.py "$T/merged-res" "${RES[@]}" ${SUPPORT_RES[@]+"${SUPPORT_RES[@]}"}

PKGLIST=$(printf '%s\n' "${PKGS[@]}" | grep -v '^com.jxzzhy$' | sort -u | paste -sd: -)
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S "$T/merged-res" ${ASSETS[@]+"${ASSETS[@]}"} \
  -I "$FW" \
  -J "$GEN" \
  -F "$T/resources.ap_" \
  --extra-packages "$PKGLIST"
