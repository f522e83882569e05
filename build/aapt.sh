#!/usr/bin/env bash
# Unpacks the AARs Maven copied (their classes onto the class path, their res for aapt),
# then has Debian's aapt make R and the resource package Robolectric loads.
set -euo pipefail
base=$1 target=$2 gen=$3
res_args=()
for scope in main test; do
    classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/unpacked/$(basename "$aar" .aar)
        [ $scope = test ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
        done
        if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
    done
done
mkdir -p "$gen"
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" --auto-add-overlay \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A "$base/src/main/assets" -F "$target/gamesightplugin.ap_"
