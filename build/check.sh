#!/usr/bin/env bash
# Quick compile check for work in progress: links the resources and compiles main + stubs with javac
# into a temporary folder (nothing under target/ is written). Needs one `mvn generate-sources` first.
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$tmp/r"
mapfile -t res < target/aapt-res-args.txt
aapt package -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$tmp/r" \
    --extra-packages "$(cat target/aapt-packages.txt)" || echo "aapt failed: R is missing"
find src/main/java stubs "$tmp/r" -name '*.java' > "$tmp/files" 2>/dev/null
javac -nowarn -encoding UTF-8 -Xmaxerrs 2000 -proc:none -d "$tmp/out" \
    -cp "$(cat target/compile-classpath.txt):target/aar-classes" @"$tmp/files" 2>&1 | grep -v '^Note:'
