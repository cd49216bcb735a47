#!/usr/bin/env bash
# Android pre-build step run by maven-antrun-plugin in generate-sources.
#   android-prebuild.sh <project basedir> <build directory> <java.home>
# 1. unpacks every AAR that maven-dependency-plugin copied to <build>/aar-files/<scope>/ into <build>/aars/<name>/
#    and extracts its classes.jar (+ libs/*.jar) into <build>/classes (compile scope) or <build>/test-classes (others)
# 2. makes the library resources digestible for aapt v1
# 3. runs aapt v1: R.java for the app and every library package, and the binary resource apk Robolectric loads
# 4. writes Robolectric's build-system file com/android/tools/test_config.properties
# 5. builds src/main/c/*.c into <build>/native/libnative-lib.so
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2; JH=$3
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
for tool in aapt unzip gcc; do
  command -v $tool >/dev/null || { echo "android-prebuild: '$tool' missing (apt-get install -y aapt android-framework-res unzip gcc)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prebuild: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

AARF=$T/aar-files; AARS=$T/aars
rm -rf "$AARS"; mkdir -p "$AARS" "$T/classes" "$T/test-classes"

# 1. unpack
n=0
for scopedir in "$AARF"/*/; do
  [ -d "$scopedir" ] || continue
  scope=$(basename "$scopedir")
  case $scope in compile|provided|system) dest=$T/classes ;; *) dest=$T/test-classes ;; esac
  for aar in "$scopedir"*.aar; do
    [ -f "$aar" ] || continue
    d=$AARS/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
    n=$((n+1))
  done
done
echo "android-prebuild: unpacked $n AARs"

# 2. aapt v1 compatibility of library resources (they were written for aapt2)
#    - <id name="x"/>                         -> <item type="id" name="x"/>
#    - <attr format=".." name="android:x"/>   -> <attr name="android:x"/>  (aapt v1: "already defined")
shopt -s nullglob
for f in "$AARS"/*/res/values*/*.xml; do
  sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' "$f"
done
#    - aapt v1 cannot resolve @id/x used before @+id/x in a layout: declare every library id up front
IDS=$T/aar-ids/values; rm -rf "$T/aar-ids"; mkdir -p "$IDS"
{ echo '<resources>'
  cat /dev/null "$AARS"/*/R.txt | awk '$1=="int" && $2=="id" {print $3}' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aar-ids.xml"

# 3. aapt
#    the old support libraries are only on the class path (Glide 3, hellocharts): their resources clash with androidx's
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EXTRA=""
for m in "$AARS"/*/AndroidManifest.xml; do
  case $(basename "$(dirname "$m")") in com.android.support.*|android.arch.*) continue ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && EXTRA="$EXTRA:$p"
done
EXTRA=$(echo "${EXTRA#:}" | tr ':' '\n' | sort -u | paste -sd:)
GEN=$T/generated-sources/aapt; APK=$T/resources.ap_
rm -rf "$GEN"; mkdir -p "$GEN"
args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$GEN" -F "$APK")
[ -d "$BASE/src/main/res" ] && args+=(-S "$BASE/src/main/res")          # first -S wins on duplicates
for d in "$AARS"/*/; do
  case $(basename "$d") in com.android.support.*|android.arch.*) continue ;; esac
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
args+=(-S "$T/aar-ids")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
[ -n "$EXTRA" ] && args+=(--extra-packages "$EXTRA")
aapt "${args[@]}"
echo "android-prebuild: aapt wrote $(find "$GEN" -name R.java | wc -l) R.java files and $APK"

# 4. Robolectric build-system API (read by RobolectricTestRunner from the test class path)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS

# 5. JNI library
if compgen -G "$BASE/src/main/c/*.c" >/dev/null; then
  mkdir -p "$T/native"
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libnative-lib.so" "$BASE"/src/main/c/*.c
  echo "android-prebuild: built $T/native/libnative-lib.so"
fi
