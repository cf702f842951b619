#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path,
# makes R for the app and each library with Debian's aapt, and tells Robolectric where they are.
set -e
base=$PWD
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
res=""
packages=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$base/$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd target/classes && jar xf "$base/$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J target/generated-sources/r -F target/wayg.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/wayg.ap_
android_custom_package=com.sytavio.wayg
PROPS
