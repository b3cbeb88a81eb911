#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
# Also lays target/java-src: links to src/main/java and stubs/lib less the files named in build-tools/excluded.txt
# (the files that do not compile yet; $4).
#  $1 = project basedir, $2 = build directory (target), $3 = framework-res.apk given to aapt -I,
#  $4 = the list of source files left out of the build
# Expects target/aar/{main,test}/*.aar as copied by maven-dependency-plugin (copy-dependencies).
set -euo pipefail
BASE=$1; OUT=$2; FW=$3; EXCLUDED=$4
AAR=$OUT/aar-unpacked
GEN=$OUT/generated-sources/r
mkdir -p "$OUT/classes" "$OUT/test-classes" "$GEN"

SRC=$OUT/java-src
rm -rf "$SRC"; mkdir -p "$SRC"; cp -rs "$BASE/src/main/java/." "$SRC/"
[ -d "$BASE/stubs/lib" ] && cp -rs "$BASE/stubs/lib/." "$SRC/"
if [ -f "$EXCLUDED" ]; then
  { grep -v '^#' "$EXCLUDED" || true; } | while read -r f; do [ -n "$f" ] && rm -f "$SRC/$f"; done
fi

# 0. unpack each AAR to target/aar-unpacked/{main,test}/<name>/
for s in main test; do
  rm -rf "$AAR/$s"; mkdir -p "$AAR/$s"
  for f in "$OUT/aar/$s"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); mkdir -p "$AAR/$s/$n"; unzip -qo "$f" -d "$AAR/$s/$n"
  done
done

# 1. the AARs' classes.jar (and libs/*.jar) go into target/classes (main) / target/test-classes (test only)
extract() { # dir-of-unpacked-aars dest
  local d j
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
extract "$AAR/main" "$OUT/classes"
extract "$AAR/test" "$OUT/test-classes"

# 1b. make AAR res digestible for Debian's aapt (v1, platform 10):
#     <id name="x"/> (aapt2 shorthand) -> <item name="x" type="id"/>
for f in "$AAR"/main/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' "$f"
done
#     framework attributes newer than the API 29 framework-res.apk (e.g. android:lStar, API 31)
#     are dropped from styleables/styles; their R.styleable index is aliased after aapt (below)
aapt dump resources "$FW" | sed -n 's#.* android:attr/\([^:]*\):.*#\1#p' | sort -u > "$OUT/fw-attrs.txt"
MISSING=()
for n in $(cat "$AAR"/main/*/res/values*/*.xml 2>/dev/null | grep -o 'name="android:[A-Za-z0-9_]*"' | sed 's/name="android://; s/"//' | sort -u); do
  grep -qx "$n" "$OUT/fw-attrs.txt" || MISSING+=("$n")
done
for n in ${MISSING[@]+"${MISSING[@]}"}; do
  echo "aapt fix-up: dropping android:$n (not in $FW)"
  for f in "$AAR"/main/*/res/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -E "/<attr name=\"android:$n\"[[:space:]]*\/>/d; /<item name=\"android:$n\">.*<\/item>/d" "$f"
  done
done

# 2. aapt: app res first (highest priority), then every main AAR's res; R.java for the app
#    package and, via --extra-packages, for every library package that has an R.txt
RES=(-S "$BASE/src/main/res")
PKGS=()
for d in "$AAR"/main/*/; do
  # utilcodex's styles need AppCompat, which the app does not use: its res is left out (its R still made)
  case "$d" in *utilcodex*) ;; *) [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && RES+=(-S "${d}res");; esac
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" -A "$BASE/src/main/assets" -I "$FW" \
  -J "$GEN" -F "$OUT/resources.ap_" --extra-packages "$EXTRA"
# alias Foo_android_<attr> -> Foo_<attr> for the dropped framework attributes, so library code that
# reads R.styleable.Foo_android_<attr> still links
for n in ${MISSING[@]+"${MISSING[@]}"}; do
  find "$GEN" -name R.java -exec sed -i -E "s/^([[:space:]]*)public static final int ([A-Za-z0-9_]+)_$n[[:space:]]*=[[:space:]]*([0-9]+);/&\n\1public static final int \2_android_$n=\3;/" {} +
done
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, resources.ap_ $(stat -c %s "$OUT/resources.ap_") bytes"
