#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes where javac and Surefire see them (target/classes), fixes
# their res for Debian's aapt, links the app's res with them into target/app-resources.ap_,
# writes the R classes (app + library packages) and Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
BASE=$(cd "$(dirname "$0")/.." && pwd)
T=$BASE/target
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res" "$T/classes" "$T/generated-sources/r" \
  "$T/generated-test-resources/com/android/tools" "$T/assets"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$T/aar-res/$name"
    res_args+=(-S "$T/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# Text fix-ups that Debian's (API 29) aapt needs on newer library res.
python3 - "$T/aar-res" <<'PY'
import os, re, shutil, sys
root = sys.argv[1]
for lib in os.listdir(root):
    for folder in os.listdir(os.path.join(root, lib)):
        path = os.path.join(root, lib, folder)
        m = re.search(r'-v(\d+)', folder)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(path)
            continue
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if not f.endswith('.xml'):
                continue
            s = open(p, encoding='utf-8').read()
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
            t = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', t)
            t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
            if folder.startswith('layout'):
                t = t.replace('"@id/', '"@+id/')
            if t != s:
                open(p, 'w', encoding='utf-8').write(t)
PY

# androidx core 1.7+ names android:lStar (API 31), which the API-29 framework lacks: a small include
# package declares it under the id that the newer frameworks give it.
mkdir -p "$T/lstar/res/values"
echo '<manifest package="android" />' > "$T/lstar/AndroidManifest.xml"
cat > "$T/lstar/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float" />
    <public type="attr" name="lStar" id="0x01010647" />
</resources>
XML
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.exercise.trainer15$' | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -I "$T/lstar.apk" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  "${assets[@]}" \
  -F "$T/app-resources.ap_" 2> >(grep -v 'ResourceType W' >&2)

merged_assets=$T/assets
[ -d "$BASE/src/main/assets" ] && merged_assets=$BASE/src/main/assets
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$merged_assets
android_resource_apk=$T/app-resources.ap_
android_custom_package=com.exercise.trainer15
EOF
