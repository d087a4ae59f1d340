#!/usr/bin/env bash
# Maven's generate-sources step: opens the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes),
# links the app's and the libraries' resources with Debian's aapt against Android 10's
# framework-res.apk, writes R for the app and every library package, and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
TEST_ONLY='^(monitor|espresso-idling-resource)-'
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res_args=(-S src/main/res)
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$T/aar-classes
    [[ $name =~ $TEST_ONLY ]] && dest=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 does not know aapt2's <id name="x"/> shorthand
        { grep -rlE "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g'
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
cp -r $T/aar-classes/. $T/classes/
printf '%s\n' "${res_args[@]}" > $T/aapt-res-args.txt
echo "$extra" > $T/aapt-packages.txt
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorverel.photo
EOF
