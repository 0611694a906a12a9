#!/usr/bin/env bash
# The Android part of the Maven build (run at generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes on the class path (target/classes, or target/test-classes for test-only AARs),
# moves classes built on the old support library onto androidx (jarjar, as Gradle's jetifier does),
# merges their assets with src/main/assets, and makes the resource APK and every R class in one aapt call.
# The assets are zipped into the APK afterwards: aapt v1 refuses file names that are not ASCII.
# Usage: android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar
assets=$target/merged-assets
rm -rf "$work" "$assets" "$target/generated-sources/r"
mkdir -p "$work" "$assets" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"

rules=$work/jetifier.rules
printf '%s\n' 'rule android.support.v7.app.** androidx.appcompat.app.@1' \
    'rule android.support.v7.view.** androidx.appcompat.view.@1' > "$rules"

res_args=()
packages=()
for aar in "$target"/aars/test/*.aar "$target"/aars/main/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dest=$target/classes
    if [[ $aar == */aars/test/* ]]; then
        [ -e "$target/aars/main/$name.aar" ] && continue
        dest=$target/test-classes
    fi
    dir=$work/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        # As Gradle's jetifier does: a library built on the old support library is moved onto androidx.
        if [ "$(unzip -p "$jar" | grep -a -c 'android/support/v7/\(app\|view\)/')" != 0 ]; then
            java -jar "$target/tools/jarjar-1.3.jar" process "$rules" "$jar" "$jar.androidx"
            mv "$jar.androidx" "$jar"
        fi
        unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
    if [ -d "$dir/res" ] && [[ $dest == "$target/classes" ]]; then
        # aapt v1 does not know two aapt2-only forms: format on an android: attr in a styleable, and <id name=.../>.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g' \
            -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
python3 - "$target/resources.ap_" "$assets" <<'EOF'
import os, sys, zipfile
apk, root = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(apk, "a", zipfile.ZIP_DEFLATED) as z:
    for folder, _, files in os.walk(root):
        for f in files:
            path = os.path.join(folder, f)
            z.write(path, "assets/" + os.path.relpath(path, root))
EOF
