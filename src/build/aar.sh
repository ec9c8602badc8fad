#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs it copied to target/aar-main and
# target/aar-test into the class folders, then has Debian's aapt make R and the resource APK.
set -e
cd "$(dirname "$0")/../.."
t=target
res= pkgs=
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    mkdir -p $classes
    for aar in $t/aar-$scope/*.aar; do
        [ -f "$aar" ] || continue
        d=$t/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $classes
        done
        [ $scope = main ] || continue
        [ -d "$d/res" ] && res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
    --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_
