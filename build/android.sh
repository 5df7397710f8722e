#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars that Maven copied to target/aars and
# target/test-aars, puts their classes on the classpath (target/classes for the app's own
# libraries, target/android for the test-only ones), and runs Debian's aapt over the app's and
# the libraries' resources: R classes into target/generated-sources/r, the resource apk and the
# config that Robolectric reads into target/android.
set -eu
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/android/com/android/tools $t/generated-sources/r $t/unpacked
res=() pkgs=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/unpacked/$name
    case "$aar" in */test-aars/*) out=$t/android ;; *) out=$t/classes ;; esac
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
    fi
    case "$aar" in */test-aars/*) continue ;; esac
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.aldatro.icontheme
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$extra" -F $t/android/resources.apk
cat > $t/android/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/android/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.aldatro.asel_b
EOF
