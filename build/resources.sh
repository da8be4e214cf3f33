#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs it resolved (their classes go to target/classes,
# or to target/test-classes for the test-only ones), then links the app's resources with theirs
# through Debian's aapt into R classes and a resource package, and points Robolectric at them.
set -euo pipefail
target=$PWD/target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() packages=() n=0

unpack() { # unpack AAR CLASSES_DIR: leaves the AAR in $dir
    n=$((n + 1)); dir=$target/aars/$n
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
}

for aar in $(tr ':' ' ' < "$target/aars-main.txt"); do
    unpack "$aar" "$target/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
for aar in $(tr ':' ' ' < "$target/aars-test.txt"); do
    grep -q "$aar" "$target/aars-main.txt" || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.selravo.nfcreader.pro
PROPERTIES
