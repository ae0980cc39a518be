#!/usr/bin/env bash
# Android step of the Maven build: Maven itself puts no AAR on a class path and has no resource compiler.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the AAR lists
# (target/android/aars-main.txt, aars-all.txt; in pom order = dependents before their dependencies).
#
#   1. unpack every AAR once into target/android/aar/<name>/
#   2. classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes
#   3. framework attributes newer than framework-res.apk (API 29, e.g. android:lStar) are filtered from AAR res
#   3b. a merged AndroidManifest.xml (scripts/merge-manifest.py: library activities/providers/...)
#   4. aapt (Debian, v1) links app res + AAR res -> target/android/resources.ap_ + app R.java + R.txt
#   5. a non-final R class per library package, holding only the symbols of its own R.txt (as AGP does)
#   6. Robolectric's com/android/tools/test_config.properties (binary resources mode)
#
# usage: android-prep.sh <project basedir> <app package>
# needs: aapt + /usr/share/android-framework-res/framework-res.apk (apt-get install aapt android-framework-res), unzip, python3
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd)
PKG=${2:?app package}
T=$BASE/target
A=$T/android
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets

for tool in aapt unzip awk sed python3; do
  command -v $tool >/dev/null || { echo "android-prep: '$tool' is missing (apt-get install aapt android-framework-res unzip python3)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK is missing (apt-get install android-framework-res)" >&2; exit 1; }
mkdir -p "$A/aar" "$T/classes" "$T/test-classes"

# unzip exits 11 when an -x pattern matched nothing: not an error here
uz() { local rc=0; unzip -qq -o "$@" 2>/dev/null || rc=$?; [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "android-prep: unzip $* failed ($rc)" >&2; return 1; }; }
# one AAR path per line; name = <last group segment>_<file name without .aar>, e.g. core_core-1.17.0
split_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
aar_name() { local f=$1; local g; g=$(basename "$(dirname "$(dirname "$(dirname "$f")")")"); echo "${g}_$(basename "$f" .aar)"; }
mapfile -t ALL < <(split_list "$A/aars-all.txt")
mapfile -t MAIN < <(split_list "$A/aars-main.txt")
declare -A IS_MAIN=()
for f in "${MAIN[@]}"; do IS_MAIN[$f]=1; done

# framework attrs that aapt's framework-res.apk knows (API 29); any other android:X in AAR res gets filtered
FW_ATTRS=$A/framework-attrs.txt
if [ ! -s "$FW_ATTRS" ] || [ "$FRAMEWORK" -nt "$FW_ATTRS" ]; then
  aapt dump resources "$FRAMEWORK" | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+' \
    | sed 's#.*android:attr/##' | sort -u > "$FW_ATTRS"
fi

# ---- 1-3: unpack, classes, filter --------------------------------------------------------------
STAMP=$A/classes.stamp
LISTS_SIG=$(cat "$A/aars-all.txt" "$A/aars-main.txt" 2>/dev/null | md5sum | cut -c1-32)
redo_classes=1
[ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$LISTS_SIG" ] && [ -d "$T/classes/androidx" ] && redo_classes=0

declare -A MODULE_OWNER=()
[ $redo_classes = 1 ] && rm -rf "$T/classes/META-INF/services" "$T/test-classes/META-INF/services"
for f in "${ALL[@]}"; do
  n=$(aar_name "$f"); d=$A/aar/$n
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    uz "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # layouts naming views of libraries the registry does not serve (zxing-lite's camera scan view): dropped
      { grep -rlE 'com\.king\.view\.viewfinder' "$d/res" --include='*.xml' || true; } | xargs -r rm -f
      # aapt2-only syntax that aapt v1 rejects: <id name="x"/> is <item type="id" name="x"/> for aapt v1
      { grep -rlE '<id name=' "$d/res" --include='*.xml' || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
      # aapt v1 takes <attr format=".." name="android:X"/> in a styleable as a second definition of X, and
      # rejects forward references "@id/x" in layouts (aapt2 accepts both)
      { grep -rlE '<attr format="[^"]*" name="android:' "$d/res" --include='*.xml' || true; } | xargs -r sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
      { grep -rl '"@id/' "$d/res" --include='*.xml' || true; } | xargs -r sed -i 's#"@id/#"@+id/#g'
      # android:X attributes that API-29 aapt cannot resolve: drop style items and XML attributes that set them,
      # and turn styleable entries <attr name="android:X"/> into an app attr 'android_X' (declared once in
      # target/android/res-compat), so that R.styleable.Foo_android_X keeps existing for the library code.
      used=$(grep -rhoE 'android:[A-Za-z0-9_]+' "$d/res" --include='*.xml' | sed 's/android://' | sort -u || true)
      newer=$(comm -23 <(echo "$used") "$FW_ATTRS" | grep -vE '^(id|type|name|text|src)$' || true)
      # keep only those that really are attributes (appear as name="android:X" or android:X=)
      for x in $newer; do
        grep -rqE "(name=\"android:$x\"|android:$x=)" "$d/res" --include='*.xml' || continue
        echo "$x" >> "$A/filtered-attrs.txt"
        find "$d/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
          -e "/<item name=\"android:$x\"/d" \
          -e "s#<attr name=\"android:$x\"( format=\"[^\"]*\")? ?/>#<attr name=\"android_$x\"/>#g" \
          -e "s# android:$x=\"[^\"]*\"##g"
      done
    fi
    touch "$d/.unpacked"
  fi
  # Kotlin finds top-level functions through META-INF/<module>.kotlin_module: two AARs with the same
  # module file name would overwrite each other once their classes share one directory
  if [ -f "$d/classes.jar" ]; then
    while read -r m; do
      [ -n "${MODULE_OWNER[$m]:-}" ] && { echo "android-prep: $m is in both ${MODULE_OWNER[$m]} and $n" >&2; exit 1; }
      MODULE_OWNER[$m]=$n
    done < <(unzip -Z1 "$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
  fi
  if [ $redo_classes = 1 ]; then
    if [ -n "${IS_MAIN[$f]:-}" ]; then out=$T/classes; else out=$T/test-classes; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      uz "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' 'META-INF/services/*'
      # ServiceLoader files of several AARs are concatenated, not overwritten
      while read -r svc; do
        [ -n "$svc" ] || continue
        mkdir -p "$out/META-INF/services"
        { unzip -p "$j" "$svc"; echo; } >> "$out/$svc"
      done < <(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$' || true)
    done
  fi
done
[ $redo_classes = 1 ] && echo "$LISTS_SIG" > "$STAMP"

# ---- 3b: merged manifest (app + library components, e.g. androidx.startup initializers and
# ui-test-manifest's ComponentActivity that createComposeRule() needs) ---------------------------------
LIB_MANIFESTS=()
for f in "${ALL[@]}"; do
  m=$A/aar/$(aar_name "$f")/AndroidManifest.xml
  [ -f "$m" ] && LIB_MANIFESTS+=("$m")
done
MERGED=$A/AndroidManifest.xml
python3 "$(dirname "$0")/merge-manifest.py" "$MANIFEST" "$MERGED" "$PKG" "${LIB_MANIFESTS[@]}"

# ---- 4: aapt --------------------------------------------------------------------------------------
COMPAT=$A/res-compat/values
mkdir -p "$COMPAT"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  [ -f "$A/filtered-attrs.txt" ] && sort -u "$A/filtered-attrs.txt" | while read -r x; do echo "  <attr name=\"android_$x\" format=\"reference|color|boolean|dimension|float|integer|string|fraction\"/>"; done
  echo '</resources>'
} > "$COMPAT/compat_attrs.xml"

S_ARGS=(-S "$RES")
for f in "${ALL[@]}"; do
  d=$A/aar/$(aar_name "$f")/res
  [ -d "$d" ] && [ -n "$(ls -A "$d")" ] && S_ARGS+=(-S "$d")
done
S_ARGS+=(-S "$A/res-compat")
A_ARGS=()
[ -d "$ASSETS" ] && A_ARGS=(-A "$ASSETS")

GEN=$T/generated-sources/r
rm -rf "$GEN" "$A/resources.ap_"
mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M "$MERGED" "${S_ARGS[@]}" "${A_ARGS[@]}" -I "$FRAMEWORK" \
  --min-sdk-version 23 --target-sdk-version 35 \
  -J "$GEN" --output-text-symbols "$A" -F "$A/resources.ap_" \
  2> >(grep -vE '^(W/ResourceType|.*warning: (string|Multiple substitutions|found plural|ignoring)|\s*$)' >&2)

# ---- 5: library R classes (only each library's own symbols, ids from the app's R.txt) -----------
declare -A PKG_RTXT=()
for f in "${ALL[@]}"; do
  d=$A/aar/$(aar_name "$f")
  [ -s "$d/R.txt" ] || continue
  lp=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//; s/"$//')
  [ -n "$lp" ] && [ "$lp" != "$PKG" ] || continue
  PKG_RTXT[$lp]="${PKG_RTXT[$lp]:-} $d/R.txt"   # several AARs may share a package: their symbols are merged
done
for lp in "${!PKG_RTXT[@]}"; do
  out=$GEN/${lp//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$lp" '
    FNR == NR {  # app R.txt: type name -> value
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    {
      t = $2; n = $3; k = t " " n
      if (k in done) next; done[k] = 1
      if (k in val) v = val[k]; else { v = ($1 == "int[]" ? "{ }" : "0"); miss++ }
      if (v ~ /^\{/) { gsub(/^\{ */, "", v); gsub(/ *\}$/, "", v); decl = "public static int[] " n " = { " v " };" }
      else decl = "public static int " n " = " v ";"
      body[t] = body[t] "    " decl "\n"
      if (!(t in seen)) { seen[t] = 1; order[++cnt] = t }
    }
    END {
      print "/* Generated by android-prep.sh from the library R.txt and the app R.txt. */"
      print "package " pkg ";"
      print "public final class R {"
      print "  private R() {}"
      for (i = 1; i <= cnt; i++) { t = order[i]; print "  public static final class " t " {"; printf "%s", body[t]; print "  }" }
      print "}"
      if (miss) print pkg ": " miss " symbols not in the app R.txt (set to 0)" > "/dev/stderr"
    }' "$A/R.txt" ${PKG_RTXT[$lp]} > "$out"
done

# ---- 6: Robolectric configuration ------------------------------------------------------------------
CFG=$T/generated-test-resources/android/com/android/tools
mkdir -p "$CFG"
{
  echo "android_merged_manifest=$MERGED"
  echo "android_resource_apk=$A/resources.ap_"
  [ -d "$ASSETS" ] && echo "android_merged_assets=$ASSETS"
  echo "android_custom_package=$PKG"
} > "$CFG/test_config.properties"
echo "android-prep: ${#ALL[@]} AARs (${#MAIN[@]} main), $(( ${#S_ARGS[@]} / 2 )) res folders, R classes in $GEN"
