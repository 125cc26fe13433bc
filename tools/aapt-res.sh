#!/usr/bin/env bash
# Compile the app's res/ plus the res/ of every AAR with Debian's aapt (v1; its framework-res.apk is API 29):
#   <build>/generated-sources/r/**/R.java   R for the app package and for every library package
#   <build>/resources.apk                   binary resources for Robolectric (android_resource_apk)
#   <build>/R.txt                           text symbols
# usage: aapt-res.sh <project root> <build dir> <app package> <framework-res.apk> <android-all.jar> [extra R package ...]
#   Debian's aapt2 2.19 links (it accepts res/navigation/); aapt v1 dumps and builds the android-delta package.
#   Each extra package gets an R class with every symbol of the app, as the app's own R has.
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; FW=$4; ANDROID_ALL=$5; shift 5; EXTRA_PKGS=("$@"); TOOL=aapt2
AAPT=aapt   # v1 is used for "aapt dump" and for building the android-delta package in both modes
AARS=$OUT/aar-files          # *.aar, copied there by maven-dependency-plugin:copy-dependencies
WORK=$OUT/aar-res            # per-AAR extracted, rewritten res/
DELTA=$OUT/android-delta     # tiny "android" package with the framework resources newer than API 29
GEN=$OUT/generated-sources/r
APK=$OUT/resources.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APPRES=$BASE/src/main/res

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

# ---- 0. up-to-date check: skip when no input changed since the last successful run
STAMP=$OUT/aapt.stamp
INPUTS=$( { echo "$TOOL ${EXTRA_PKGS[*]}"; ls -l --time-style=+%s "$AARS"/*.aar "$ANDROID_ALL" "$FW"; find "$APPRES" "$MANIFEST" "$0" -type f -printf '%p %T@ %s\n'; } | md5sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$INPUTS" ] && [ -f "$APK" ] && [ -d "$GEN" ]; then
  echo "aapt: up to date"; exit 0
fi
rm -rf "$WORK" "$GEN" "$APK" "$DELTA"; mkdir -p "$WORK" "$GEN"

# ---- 1. extract res/, manifest and R.txt of every AAR
RES_DIRS=()
for aar in "$AARS"/*.aar; do
  d=$WORK/$(basename "$aar" .aar)
  unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" >/dev/null 2>&1 || true
  if [ -d "$d/res" ]; then RES_DIRS+=("$d/res"); fi
done

# ---- 2. rewrite aapt2-only syntax found in current AARs into aapt v1 syntax
values_files() { find "${RES_DIRS[@]}" -path '*/values*/*.xml' -print0 | xargs -0 -r grep -lE "$1" || true; }
#  <macro name="m">?attr/colorSurface</macro> + "@macro/m"  (material >= 1.10): inline, drop the definition
#                                              (aapt v1: "Found tag macro where item is expected")
MACROS=$OUT/aar-macros.txt
find "${RES_DIRS[@]}" -path '*/values*/*.xml' -print0 | xargs -0 -r grep -ho '<macro name="[^"]*">[^<]*</macro>' |
  sed -E 's#<macro name="([^"]*)">[[:space:]]*([^<[:space:]]*)[[:space:]]*</macro>#\1 \2#' > "$MACROS" || true
if [ -s "$MACROS" ]; then
  { grep -rlE '<macro |@macro/' "${RES_DIRS[@]}" || true; } | MACROS="$MACROS" xargs -r perl -0777 -pi -e '
    BEGIN { local $/ = "\n"; open(M, $ENV{MACROS}) or die; while (<M>) { chomp; my ($k, $v) = split / /, $_, 2; $m{$k} = $v; } }
    s/\s*<macro name="[^"]*">[^<]*<\/macro>//g;
    for my $i (1..5) { last unless s/\@macro\/([A-Za-z0-9_]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1"/ge; }'
fi
#  <id name="x"/>  ->  <item name="x" type="id"/>                  (aapt v1: "Found tag id where item is expected")
values_files '<id[[:space:]]' | xargs -r perl -0777 -pi -e 's/<id(\s+name="[^"]*")\s*(?:\/>|>\s*<\/id>)/<item$1 type="id"\/>/g'
#  <attr format="dimension" name="android:x"/>  ->  <attr name="android:x"/>
#                                                 (aapt v1: "Attribute android:x has already been defined")
values_files '<attr[^>]*name="android:[^"]*"[^>]*format=|<attr[[:space:]]+format="[^"]*"[[:space:]]+name="android:' |
  xargs -r perl -pi -e 's/<attr\s+format="[^"]*"\s+name="android:/<attr name="android:/g; s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g'
#  <dimen name="x">30%</dimen>  ->  <item name="x" type="dimen" format="fraction">30%</item>
#                                                 (aapt v1: "Fraction types not allowed")
values_files '<dimen name="[^"]*">[^<]*%</dimen>' |
  xargs -r perl -pi -e 's/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g'
#  "@id/x" used before "@+id/x" declares it (aapt2 collects ids first; aapt v1: "No resource found ...")
find "${RES_DIRS[@]}" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r grep -l '"@id/' | xargs -r perl -pi -e 's/"\@id\//"\@+id\//g'

# ---- 3. framework resources newer than API 29 (android:lStar, @android:color/system_accent1_100, ...):
#         build a tiny package "android" (id 0x01, aapt -x) that declares exactly those names with their real
#         public ids, read from android.R$* in Robolectric's android-all jar, and pass it to aapt BEFORE
#         framework-res.apk. Compiled XML then carries the same ids that the SDK-35 runtime uses.
KNOWN=$OUT/framework29-names.txt
"$AAPT" dump resources "$FW" 2>/dev/null | sed -n 's#.*spec resource 0x[0-9a-f]* android:\([a-z-]*/[A-Za-z0-9_.]*\):.*#\1#p' | sort -u > "$KNOWN"
USED=$OUT/framework-names-used.txt
{ grep -rhoE '[[:space:]]android:[A-Za-z_][A-Za-z0-9_]*[[:space:]]*=' "${RES_DIRS[@]}" "$APPRES" | sed -E 's/^[[:space:]]*android:([A-Za-z0-9_]+).*/attr\/\1/'
  grep -rhoE 'name="android:[A-Za-z_][A-Za-z0-9_]*"' "${RES_DIRS[@]}" "$APPRES" | sed -E 's/name="android:([A-Za-z0-9_]+)"/attr\/\1/'
  grep -rhoE '[@?]android:[a-z]+/[A-Za-z0-9_.]+' "${RES_DIRS[@]}" "$APPRES" | sed -E 's/^[@?]android://'
  grep -rhoE '\?android:[A-Za-z_][A-Za-z0-9_]*([^A-Za-z0-9_/]|$)' "${RES_DIRS[@]}" "$APPRES" | sed -E 's/^\?android:([A-Za-z0-9_]+).*/attr\/\1/'
} 2>/dev/null | sort -u > "$USED" || true
MISSING=$(comm -23 "$USED" "$KNOWN")
IARGS=(-I "$FW")
UNRESOLVED=""
if [ -n "$MISSING" ]; then
  TYPES=$(echo "$MISSING" | cut -d/ -f1 | sort -u)
  javap -constants -cp "$ANDROID_ALL" $(for t in $TYPES; do echo "android.R\$$t"; done) 2>/dev/null |
    awk '/^public final class android\.R\$/ { t = $4; sub(/^android\.R\$/, "", t) }
         /public static final int / { v = $7; sub(/;/, "", v); printf "%s/%s 0x%08x\n", t, $5, v }' | sort > "$OUT/android-all-ids.txt"
  mkdir -p "$DELTA/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$DELTA/AndroidManifest.xml"
  {
    echo '<resources>'
    while read -r tn; do
      id=$(grep -m1 "^$tn " "$OUT/android-all-ids.txt" | cut -d' ' -f2 || true)
      t=${tn%%/*}; n=${tn#*/}
      case "$t" in
        attr)     def="<attr name=\"$n\"/>";;
        color)    def="<color name=\"$n\">#ff808080</color>";;
        dimen)    def="<dimen name=\"$n\">0dp</dimen>";;
        string)   def="<string name=\"$n\">$n</string>";;
        style)    def="<style name=\"$n\" parent=\"\"/>";;
        drawable) def="<drawable name=\"$n\">#00000000</drawable>";;
        integer)  def="<integer name=\"$n\">0</integer>";;
        bool)     def="<bool name=\"$n\">false</bool>";;
        id)       def="<item type=\"id\" name=\"$n\"/>";;
        *)        def="";;
      esac
      if [ -z "$id" ] || [ -z "$def" ]; then UNRESOLVED="$UNRESOLVED $tn"; continue; fi
      echo "  $def <public type=\"$t\" name=\"$n\" id=\"$id\"/>"
    done <<< "$MISSING"
    echo '</resources>'
  } > "$DELTA/res/values/delta.xml"
  if grep -q '<public' "$DELTA/res/values/delta.xml"; then
    "$AAPT" package -f -x -M "$DELTA/AndroidManifest.xml" -S "$DELTA/res" -F "$DELTA.apk"
    IARGS=(-I "$DELTA.apk" -I "$FW")   # delta first: aapt v1 sizes each type by the first package that has it
    echo "aapt: $(grep -c '<public' "$DELTA/res/values/delta.xml") framework resources newer than API 29 taken from android-all: $(grep -o 'public type="[a-z]*" name="[^"]*"' "$DELTA/res/values/delta.xml" | sed 's/public type="\([a-z]*\)" name="\([^"]*\)"/\1\/\2/' | head -4 | tr '\n' ' ')..."
  fi
fi
if [ -n "$UNRESOLVED" ]; then
  echo "aapt: ERROR: framework resources unknown to both API 29 and android-all:$UNRESOLVED" >&2; exit 1
fi

# ---- 4. compile + link with aapt2: the app's res wins over the libraries (the last -R overlay wins)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
NOISE='has no default translation|ResourceType W .*(entry count inconsistent|is beyond type entryCount)|generated id .* for external package'
FLAT=$OUT/aapt2-flat; rm -rf "$FLAT"; mkdir -p "$FLAT"
RARGS=()
for d in "${RES_DIRS[@]}"; do
  n=$(basename "$(dirname "$d")")
  aapt2 compile --dir "$d" -o "$FLAT/$n.zip" 2> >(grep -v -E "$NOISE" >&2)
  RARGS+=(-R "$FLAT/$n.zip")
done
aapt2 compile --dir "$APPRES" -o "$FLAT/app.zip"
RARGS+=(-R "$FLAT/app.zip")                       # the last overlay wins
aapt2 link -o "$APK" "${IARGS[@]}" --manifest "$MANIFEST" --auto-add-overlay "${RARGS[@]}" "${ASSETS[@]}" \
  --min-sdk-version 23 --target-sdk-version 34 --output-text-symbols "$OUT/R.txt" 2> >(grep -v -E "$NOISE" >&2)

# ---- 5. R classes from R.txt (aapt's own R.java with --extra-packages is ~3 MB per package):
#         the app's R gets every symbol, each library's R only the symbols listed in its AAR's R.txt,
#         all with the ids of this build (like AGP does).
gen_r() {  # <package> <symbols file: lines "int <type> <name> ..." / "int[] styleable <name> ...">
  local dir=$GEN/${1//./\/}
  mkdir -p "$dir"
  awk -v pkg="$1" '
    FNR == NR { k = $2 " " $3; T[k] = $1; V[k] = ($1 == "int[]") ? substr($0, index($0, "{")) : $4; next }
    { k = $2 " " $3; if (!(k in V)) { missing++; next }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " T[k] " " $3 " = " V[k] ";\n" }
    END {
      print "/* generated by tools/aapt-res.sh from R.txt */\npackage " pkg ";\n\npublic final class R {\n  private R() {}"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
      print "}"
      if (missing) printf "aapt: %s: %d symbols of its R.txt are not in the merged resources\n", pkg, missing > "/dev/stderr"
    }' "$OUT/R.txt" "$2" > "$dir/R.java"
}
gen_r "$PKG" "$OUT/R.txt"
for p in "${EXTRA_PKGS[@]}"; do gen_r "$p" "$OUT/R.txt"; done
for aar in "$AARS"/*.aar; do
  d=$WORK/$(basename "$aar" .aar)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$p" ] && [ "$p" != "$PKG" ]; then gen_r "$p" "$d/R.txt"; fi
done
echo "$INPUTS" > "$STAMP"
echo "$TOOL: app + ${#RES_DIRS[@]} AAR res dirs -> $(du -h "$APK" | cut -f1) $APK; R classes for $(find "$GEN" -name R.java | wc -l) packages ($(du -sh "$GEN" | cut -f1))"
