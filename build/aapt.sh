#!/bin/sh
# aapt.sh BASEDIR BUILD_DIR APP_R_JAVA INCLUDE_APK
#
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the
# AARs to BUILD_DIR/aar-files/<artifactId>.aar (test-only ones to BUILD_DIR/aar-test-files/).
# Links with Debian's aapt 1 (package aapt) against INCLUDE_APK = framework-res.apk
# (android-framework-res, API 29).
#  0. unzips each changed AAR into BUILD_DIR/aar/<artifactId>/ (classes.jar, manifest, R.txt,
#     res/) and its classes into BUILD_DIR/classes (test AARs: BUILD_DIR/test-classes); it
#     leaves out res/*-v3x and rewrites AAPT2-only resource syntax;
#  1. pins the app resources to the ids of APP_R_JAVA (public.xml);
#  2. links app res + every AAR's res into BUILD_DIR/app-res.apk and writes R.java for each
#     library package whose classes use their R into BUILD_DIR/generated-sources/aapt (the app
#     package's R is dropped: the checked-in APP_R_JAVA is compiled instead).
set -eu
BASE=$1
T=$2
APP_R=$3
FW=$4
TOOL=aapt
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
MANIFEST=$BASE/src/main/AndroidManifest.xml
AAR=$T/aar
GEN=$T/generated-sources/aapt
APK=$T/app-res.apk
HERE=$(dirname "$0")

command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found" >&2; exit 1; }

# unzip exits 11 when a listed member (R.txt, res/*) is absent from an archive: not an error
# here; its "caution: ... not matched" notes are dropped unless unzip really fails.
unz() {
  unzip "$@" 2> "$T/unzip.err" && return 0
  rc=$?; [ $rc -eq 11 ] && return 0
  cat "$T/unzip.err" >&2; return $rc
}

# 0. Extract changed AARs. The project output dirs are on the kotlinc, javac and surefire class
#    paths; Maven resolves every dependency before the first plugin runs, so a system-scope
#    dependency on a classes.jar unpacked during the build fails on a clean build.
#    <dir>/.files lists the class files an AAR put into the output dir, so that a version bump
#    removes them before the new ones come in.
extract() { # extract AAR_FILE DEST_DIR CLASSES_DIR WITH_RES
  f=$1; d=$2; out=$3
  sum="$(cksum < "$f") $TOOL $(cksum < "$0")"   # re-extract when the rewrites below change
  [ -f "$d/.cksum" ] && [ "$(cat "$d/.cksum")" = "$sum" ] && return 0
  if [ -f "$d/.files" ]; then (cd "$out" && xargs rm -f < "$d/.files"); fi
  rm -rf "$d"; mkdir -p "$d" "$out"
  if [ "$4" = res ]; then
    # framework-res.apk is API 29: leave out the API 30+ resource dirs
    unz -q "$f" classes.jar AndroidManifest.xml R.txt 'res/*' -x 'res/*-v3[0-9]/*' -d "$d"
    if [ -d "$d/res" ]; then
      # AAPT2-only syntax -> aapt 1 syntax:
      #  <id name="x"/>                       -> <item type="id" name="x"/>
      #  <attr format=".." name="android:x"/> -> <attr name="android:x"/> (framework attrs take no format)
      #  <dimen name="x">30%</dimen>          -> <item name="x" type="dimen">30%</item>
      #  "@id/x" in layouts etc.              -> "@+id/x" (aapt 1 rejects ids declared later in a file)
      # API 31 framework attr android:lStar (core >= 1.7 declare-styleable ColorStateListItem):
      #  <attr name="android:lStar"/>         -> <attr name="android_lStar" format="float"/>
      #     an app attr whose styleable field is still ColorStateListItem_android_lStar (core's
      #     classes read that field; no XML can set it, hasValue() is false as on API < 31)
      #  android:lStar="..." in color XMLs    -> dropped (only material's color-v31 has them,
      #     and -v3x dirs are left out anyway)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E \
        -e 's#"@id/#"@+id/#g' \
        -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
      #  <macro name="m">V</macro> (AAPT2 compile-time substitution; material 1.9 has 341, all
      #  V = ?attr/..) -> each "@macro/m" in any XML replaced by V, the <macro> lines dropped
      m=$d/macros.sed
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -n -E \
        's#.*<macro name="([^"]*)">([^<&%\\]*)</macro>.*#s%@macro/\1([^A-Za-z0-9_.]|$)%\2\\1%g#p' {} + > "$m"
      if [ -s "$m" ]; then
        grep -rlZ --include='*.xml' '@macro/' "$d/res" | xargs -0 -r sed -i -E -f "$m"
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E '/^[[:space:]]*<macro name="[^"]*">[^<]*<\/macro>[[:space:]]*$/d' {} +
      fi
      rm -f "$m"
    fi
  else
    unz -q "$f" classes.jar -d "$d"
  fi
  unzip -Z1 "$d/classes.jar" | grep -v '/$' | grep -v '^META-INF/MANIFEST.MF$' > "$d/.files" || true
  unz -q -o "$d/classes.jar" -d "$out"
  echo "$sum" > "$d/.cksum"
}
for f in "$T"/aar-files/*.aar; do
  [ -f "$f" ] && extract "$f" "$AAR/$(basename "$f" .aar)" "$T/classes" res
done
for f in "$T"/aar-test-files/*.aar; do
  [ -f "$f" ] && extract "$f" "$T/aar-test/$(basename "$f" .aar)" "$T/test-classes" nores
done
for d in "$AAR"/*/; do   # AARs no longer listed in the pom
  [ -d "$d" ] || continue
  n=$(basename "$d")
  if [ ! -f "$T/aar-files/$n.aar" ]; then
    (cd "$T/classes" && xargs rm -f < "$d/.files"); rm -rf "$d"
  fi
done

# Nothing to do when no input changed since the last link (keeps generated R.java files and
# app-res.apk untouched, so javac can see them as up to date).
INPUTS=$( { echo "$TOOL $FW"; cat "$AAR"/*/.cksum; cksum "$MANIFEST" "$APP_R" "$0" "$HERE/gen-public-xml.sh";
            find "$RES" -type f | LC_ALL=C sort | xargs cksum
            [ -d "$ASSETS" ] && find "$ASSETS" -type f | LC_ALL=C sort | xargs cksum || true; } | cksum)
if [ -f "$APK" ] && [ -d "$GEN" ] && [ "$(cat "$T/aapt.inputs" 2>/dev/null)" = "$INPUTS" ]; then
  echo "$TOOL: $APK up to date"
  exit 0
fi
rm -f "$T/aapt.inputs"

# 2a. The AAR res dirs and the library packages that need an R class. (No two of these AARs
#     define the same resource, except declare-styleable SearchView, in appcompat and in
#     material 1.9, which aapt 1 (-S) merges into one; so
#     their overlay order is free; the app's res wins.)
LIBRES=
PKGS=
for d in "$AAR"/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then LIBRES="$LIBRES $d"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -s "$d/R.txt" ] && unzip -p "$d/classes.jar" | grep -a -q "$(echo "$pkg" | tr . /)/R\\\$"; then
    PKGS=${PKGS:+$PKGS:}$pkg
  fi
done
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)

rm -rf "$GEN"
mkdir -p "$GEN"
set --
# 1. + 2. public.xml in an extra res dir (an overlay -S is honoured)
PUB=$T/generated-res/public
sh "$HERE/gen-public-xml.sh" "$APP_R" "$RES" "$PUB/values/public.xml"
for d in $LIBRES; do set -- "$@" -S "$d/res"; done
# the app's assets (src/main/assets) go into the apk as a build packs them
[ -d "$ASSETS" ] && set -- "$@" -A "$ASSETS"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" -S "$RES" -S "$PUB" "$@" \
  -I "$FW" -J "$GEN" --extra-packages "$PKGS" -F "$APK"
rm -f "$GEN/$(echo "$app_pkg" | tr . /)/R.java"
echo "$INPUTS" > "$T/aapt.inputs"
echo "$TOOL: $APK; R.java for $(echo "$PKGS" | tr ':' '\n' | wc -l) library packages"
