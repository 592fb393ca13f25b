#!/usr/bin/env bash
# Android build glue for a plain-Maven build. Run by Maven (exec-maven-plugin) in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aar/{main,all}.
#  1. unpacks every AAR; puts classes.jar (+ libs/*.jar) of main AARs into target/classes and of
#     test-only AARs (androidx.test:monitor, ...) into target/test-classes;
#  2. rewrites the main AARs' res/ for aapt v1 (tools/aar-res-compat.py), then runs aapt (v1, Debian)
#     over app res + all main AAR res -> target/resources.ap_ and R.java for the app package, the
#     extra packages and every AAR package that has an R.txt;
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, python3, gcc, aapt, /usr/share/android-framework-res/framework-res.apk
#   (apt-get install -y aapt android-framework-res unzip python3)
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=${2:?build dir}
APP_PKG=${3:?app package}
EXTRA_PKGS=${4:-}
cd "$BASE"
T=$(realpath --relative-to="$BASE" -m "$T")
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v python3 >/dev/null || { echo "android-prep: python3 not found" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "android-prep: aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-prep: $FW not found (apt-get install -y android-framework-res)" >&2; exit 1; }

# 0. the source set: src/main/java and stubs/java less build-exclude.txt (a path a line, a folder
#    ending in /; '#' starts a reason) and less the decompiled R files (the build makes R), linked
#    into $T/src-main. BUILD_INCLUDE names a file of paths to take in all the same (trying a file);
#    BUILD_ONLY, a file of path prefixes to build alone (one part of the app).
rm -rf "$T/src-main"; mkdir -p "$T/src-main"
python3 "$BASE/tools/source-set.py" "$BASE" "$T/src-main" "${BUILD_INCLUDE:-}" "${BUILD_ONLY:-}"
# the AARs are unpacked once per set of AARs (a stamp names the set); a build after that reuses them
STAMP="$T/aar-unpacked/.stamp"
SIG=$(cd "$T/aar" && ls -l all main | md5sum | cut -d' ' -f1)
REUSE=0
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$SIG" ] && [ -d "$T/classes/androidx" ]; then REUSE=1; else rm -rf "$T/aar-unpacked"; fi
rm -rf "$T/generated-sources/aapt" "$T/resources.ap_" "$T/merged-assets"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools" "$T/merged-assets"
# assets: the app's first, then each main AAR's (cp -n: the first one wins)
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"

# extract one jar into a class dir; META-INF/services files are appended, not overwritten
extract_jar() { # jar dest
  local jar=$1 dest=$2 e
  unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/services/*' 'module-info.class' 'META-INF/versions/*' 2>/dev/null | grep -v '^caution: excluded' || true
  for e in $(unzip -Z1 "$jar" 'META-INF/services/*' 2>/dev/null | grep -v '/$' || true); do
    mkdir -p "$dest/META-INF/services"
    unzip -p "$jar" "$e" >> "$dest/$e"; echo >> "$dest/$e"
  done
}

RES_ARGS=(-S src/main/res)
AAR_RES=()
PKGS=$EXTRA_PKGS
shopt -s nullglob
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar-unpacked/$name"
  if [ -f "$T/aar/main/$name.aar" ]; then dest="$T/classes"; main=1; else dest="$T/test-classes"; main=0; fi
  if [ $REUSE = 0 ]; then
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do extract_jar "$j" "$dest"; done
  fi
  [ $main = 1 ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); AAR_RES+=("$d/res"); fi
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$T/merged-assets/"
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg" ;; esac
  fi
done

# AAR res/ is written for aapt2 and API 30+ frameworks; rewrite what aapt v1 + API 29 framework-res
# rejects (macros, inline aapt:attr, API 31+ attrs/colors, ...: see the rules in aar-res-compat.py).
# Extra declarations go to target/aar-res-compat, the lowest-priority res dir.
if [ $REUSE = 0 ]; then
  rm -rf "$T/aar-res-compat"
  python3 "$BASE/tools/aar-res-compat.py" "$FW" "$T/aar-res-compat" "${AAR_RES[@]}"
  echo "$SIG" > "$STAMP"
fi
RES_ARGS+=(-S "$T/aar-res-compat")

"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -A "$T/merged-assets" \
  -I "$FW" -J "$T/generated-sources/aapt" -F "$T/resources.ap_" \
  ${PKGS:+--extra-packages "$PKGS"}

# the stand-ins of the native libraries (stubs/native), on java.library.path of the tests and the start
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libjlEncrypt.so" stubs/native/jlEncrypt.c
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/liballiance.so" stubs/native/alliance.c

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BASE/$T/resources.ap_
android_merged_assets=$BASE/$T/merged-assets
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls "$T"/aar/all/*.aar | wc -l) AARs, R for $APP_PKG${PKGS:+:$PKGS}"
