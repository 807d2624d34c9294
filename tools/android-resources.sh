#!/usr/bin/env bash
# Android step of the Maven build (run by exec-maven-plugin in generate-sources).
#   1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}
#      and puts their classes.jar + libs/*.jar on the class path
#      (main -> target/classes, test-only -> target/test-classes);
#   2. compiles app + AAR resources with Debian's aapt (v1) into target/app-resources.apk;
#   3. writes R.java for the app package and a small R for every AAR package;
#      (aapt 10 links against API 29's framework-res.apk, so AAR resources are first rewritten
#      where aapt2-era syntax or newer-API symbols would stop it: see stage() and below)
#   4. writes com/android/tools/test_config.properties, which tells Robolectric where the apk is.
# Usage: [JAVA_BIN=<jdk>/bin] android-resources.sh <project dir> <build dir> <android-all jar>
set -euo pipefail
trap 'echo "android-resources.sh: line $LINENO failed" >&2' ERR
base=$(cd "${1:-.}" && pwd)
out=$(mkdir -p "${2:-$base/target}" && cd "${2:-$base/target}" && pwd)
android_all=${3:?android-all jar}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
unz() { # unz ZIP DIR (unzip if present, else the JDK's jar)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else mkdir -p "$2" && (cd "$2" && "${JAVA_BIN:+$JAVA_BIN/}jar" xf "$1"); fi
}
trap 'rm -rf "$out/aar"' EXIT  # copy-dependencies refills it each build: no stale AAR version survives
app_pkg=$(pkg_of "$manifest")
w=$out/android; gen=$out/generated-sources/r
rm -rf "$w" "$gen"; mkdir -p "$w/aar" "$w/res" "$w/assets" "$gen" "$out/classes" "$out/test-classes"

# 1. AARs
lib_pkgs=(); lib_res=()
for scope in main test; do
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  for aar in "$out/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$w/aar/$(basename "$aar" .aar); unz "$aar" "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unz "$jar" "$dest"; fi
    done
    if [ "$scope" = main ]; then
      lib_pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
      if [ -d "$d/res" ]; then lib_res+=("$d/res"); fi
      if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$w/assets/"; fi
    fi
  done
done
rm -f "$out/classes/META-INF/MANIFEST.MF" "$out/test-classes/META-INF/MANIFEST.MF"

# 2. Resources. Stage each res dir, rewriting what aapt2 accepts and aapt 10 does not.
stage() { # stage SRC DEST
  cp -r "$1" "$2"
  if [ -d "$2/navigation" ]; then  # aapt 10 has no 'navigation' type: compile graphs as xml
    mkdir -p "$2/xml"; mv "$2"/navigation/*.xml "$2/xml/"; rmdir "$2/navigation"
  fi
  # qualifiers above v29 may name framework resources that API 29's framework-res.apk lacks
  find "$2" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
       -regex '.*-v(3[0-9]|[4-9][0-9]|[1-9][0-9]{2,})' -exec rm -rf {} +
  find "$2" -path '*/values*' -name '*.xml' -exec sed -i \
       -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
       -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
       -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
       -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
       {} +
  find "$2" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}
S=()
stage "$base/src/main/res" "$w/res/app"; S+=(-S "$w/res/app")
i=0
for r in "${lib_res[@]}"; do
  i=$((i + 1)); stage "$r" "$w/res/lib$i"; S+=(-S "$w/res/lib$i")
done
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$w/assets/"; fi
# <macro> (aapt2 only; material >= 1.8): inline every @macro/name, then drop the definitions
grep -rho '<macro name="[^"]*">[^<]*</macro>' "$w/res" --include='*.xml' | awk -F'[<>"]' '
  { v = $5; gsub(/[&|\\]/, "\\\\&", v); print "s|@macro/" $3 "\\([^A-Za-z0-9_]\\)|" v "\\1|g" }' > "$w/macros.sed" || true
if [ -s "$w/macros.sed" ]; then
  echo 's#<macro name="[^"]*">[^<]*</macro>##g' >> "$w/macros.sed"
  for pass in 1 2 3; do { grep -rlZ -e '@macro/' -e '<macro ' "$w/res" || true; } | xargs -0r sed -i -f "$w/macros.sed"; done
fi
# android: attrs newer than API 29 in <declare-styleable>s (android:lStar in androidx.core >= 1.7):
# drop them here; after aapt their real ids (android-all's android.R$attr) go into R.styleable
aapt dump resources "$fw" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$w/attrs29"
grep -rho '<attr name="android:[A-Za-z0-9_]*"' "$w/res" | sed 's#.*android:##; s#"##' | sort -u | comm -23 - "$w/attrs29" > "$w/attrs-new" || true
while read -r a; do
  find "$w/res" -path '*/values*' -name '*.xml' -exec sed -i "s#<attr name=\"android:$a\"[^>]*/>##g" {} +
done < "$w/attrs-new"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$fw" "${S[@]}" -A "$w/assets" \
     -J "$gen" -F "$out/app-resources.apk"

# 3. R classes. aapt wrote the app's R with every merged symbol; make its inner classes
#    extendable, add R.navigation for res/navigation graphs (compiled as xml), and give each
#    AAR package an R whose inner classes extend the app's (the JVM resolves
#    androidx.appcompat.R$attr.x through the superclass), as AGP's per-library R would do.
app_r=$gen/${app_pkg//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$app_r"
if compgen -G "$base/src/main/res/navigation/*.xml" >/dev/null; then
  nav="    public static class navigation {"
  for f in "$base"/src/main/res/navigation/*.xml; do
    n=$(basename "$f" .xml)
    id=$(awk -v n="$n" '/public static class xml \{/ { x = 1 }
                        x && index($0, " int " n "=") { sub(/.*=/, ""); sub(/;.*/, ""); print; exit }' "$app_r")
    nav+=$'\n'"        public static final int $n=$id;"
  done
  sed -i '$d' "$app_r"; printf '%s\n    }\n}\n' "$nav" >> "$app_r"
fi
while read -r a; do
  id=$("${JAVA_BIN:+$JAVA_BIN/}javap" -constants -cp "$android_all" 'android.R$attr' | sed -n "s/.* int $a = \([0-9]*\);/\1/p")
  [ -n "$id" ] || { echo "android:attr/$a unknown to $android_all" >&2; exit 1; }
  for f in $(cat "$w"/aar/*/R.txt | sed -n "s/^int styleable \([A-Za-z0-9_]*\)_android_$a .*/\1/p" | sort -u); do
    awk -v X="$f" -v F="${f}_android_$a" -v ID="$(printf '0x%08x' "$id")" '
      $0 ~ ("int\\[\\] " X " = \\{$") { inarr = 1; n = 0; print; next }
      inarr && /^ *};$/ { print "            " (n ? ", " : "") ID; print
                          print "        public static final int " F " = " n ";"; inarr = 0; next }
      inarr { n += gsub(/0x/, "0x") }
      { print }' "$app_r" > "$app_r.tmp" && mv "$app_r.tmp" "$app_r"
  done
done < "$w/attrs-new"
types=$(sed -n 's/^    public static class \([a-z_]*\) {$/\1/p' "$app_r")
for p in $(printf '%s\n' "${lib_pkgs[@]}" | sort -u); do
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] || continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done

# 4. Robolectric reads this from the test class path (keys read by 4.18.1's DefaultManifestFactory)
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/app-resources.apk
android_custom_package=$app_pkg
EOF
echo "android-resources: ${#lib_res[@]} AAR res dirs, $(printf '%s\n' "${lib_pkgs[@]}" | sort -u | wc -l) R packages -> $out/app-resources.apk"
