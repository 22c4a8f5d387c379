#!/usr/bin/env bash
# Unpacks the support AARs that Maven resolved (their classes into target/classes, test-only ones
# into target/aar-test-classes, which surefire adds to the test class path) and runs Debian's aapt over the app's res and theirs: it writes the
# app's and the libraries' R classes and the compiled resources (target/resources.ap_) that
# Robolectric loads.
set -eu
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aars"
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/aapt"

res_args=()
packages=""
n=0
unpack() {
    local list="$1" into="$2" aar dir pkg
    [ -s "$list" ] || return 0
    for aar in $(tr ':' ' ' < "$list"); do
        n=$((n + 1))
        dir="$work/$n"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$into"
        fi
        for jar in "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -d "$into"
            fi
        done
        if [ "$into" = "$target/classes" ] && [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            case ":$packages:" in
                *":$pkg:"*) ;;
                *) packages="${packages:+$packages:}$pkg" ;;
            esac
        fi
    done
}
unpack "$target/aars.txt" "$target/classes"
unpack "$target/test-aars.txt" "$target/aar-test-classes"

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/aapt" \
    -F "$target/resources.ap_"
