#!/usr/bin/env bash
# The Android part of the Maven build. The pom runs it in generate-sources, after maven-dependency-plugin
# has copied the AARs to target/aars (compile+runtime scope) and target/aars-test (test scope only).
# Needs aapt, framework-res.apk (apt-get install -y aapt android-framework-res) and unzip.
# Makes: the AARs' classes in target/classes (test AARs: target/test-classes); R.java for the app and
# for each library with resources in target/generated-sources/r; the binary resources target/resources.ap_;
# Robolectric's target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
MANIFEST=$PWD/src/main/AndroidManifest.xml
pkg() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$1"; }
PKG=$(pkg "$MANIFEST")
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs apt-get install -y aapt android-framework-res" >&2; exit 1
fi

rm -rf "$T/aar" "$T/res" "$T/rtxt" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/rtxt" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp"

# 1. Unpack each AAR; its classes.jar and libs/*.jar land in the class output dir, which is on the class path.
unpack() { # $1: folder of .aar files, $2: where their classes go
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/aars-test" "$T/test-classes"

# 2. Copy the app's res/ and every AAR's res/, and make them acceptable to aapt v1 (aapt2 takes them as they are):
#    res/navigation* -> res/xml* (aapt v1 knows no 'navigation' type; NavInflater reads any XML resource),
#    <id name=".."/> -> <item type="id" name=".."/>, no format= on re-declared android: attrs,
#    "@id/x" -> "@+id/x" outside values (aapt v1 rejects forward references to ids).
SDIRS=(); n=0
for r in "$PWD/src/main/res" "$T"/aar/*/res; do
  [ -d "$r" ] || continue
  n=$((n + 1)); s=$T/res/$n; cp -r "$r" "$s"; SDIRS+=(-S "$s")
  for nav in "$s"/navigation*; do
    if [ -d "$nav" ]; then x=$s/xml${nav#"$s"/navigation}; mkdir -p "$x"; mv "$nav"/* "$x"/; rmdir "$nav"; fi
  done
  find "$s" -name '*.xml' -exec sed -i -E -e 's#@navigation/#@xml/#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$s" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done

# 3. One aapt run links them all (first -S wins, so the app's own res/ overrides the libraries') into
#    resources.ap_, the app's R.java and R.txt (all symbols with their final ids).
ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${SDIRS[@]}" "${ASSETS[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --output-text-symbols "$T/res" -F "$T/resources.ap_"

# 4. An R class for each library package, with the symbols of the library's R.txt and the app's ids
#    (a library's classes.jar reads its own R fields at run time; symbols gone from the merged table are left out).
for m in "$T"/aar/*/AndroidManifest.xml; do
  p=$(pkg "$m"); r=$(dirname "$m")/R.txt
  if [ -s "$r" ] && [ "$p" != "$PKG" ]; then cat "$r" >> "$T/rtxt/$p"; fi
done
for f in "$T"/rtxt/*; do
  [ -e "$f" ] || continue
  p=$(basename "$f"); out=$T/generated-sources/r/${p//.//}/R.java
  mkdir -p "$(dirname "$out")"
  sort -u "$f" | awk -v pkg="$p" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
    { k = $2 " " $3; if (!(k in val)) next
      if (!($2 in body)) kinds[++n] = $2
      body[$2] = body[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", kinds[i], body[kinds[i]]
          print "}" }' "$T/res/R.txt" - > "$out"
done

# 5. Robolectric (binary resources mode) reads these three keys from the test class path.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
