#!/bin/sh
# Does for one app module what Android's own build would: unpacks the AARs that
# maven-dependency-plugin copied into target/aar, puts their classes on the class path (main or
# test), and makes R and the resources apk with Debian's aapt, the AARs' resources as overlays.
# Robolectric finds the apk through com/android/tools/test_config.properties.
# Usage: sh android-build.sh <app module folder>
set -e
module=$1
target=$module/target
overlays=
packages=
for scope in main test; do
    classes=$target/classes
    [ $scope = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        unpacked=$target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$unpacked"
        mkdir -p "$unpacked"
        unzip -q "$aar" -d "$unpacked"
        [ -f "$unpacked/classes.jar" ] && unzip -q -o "$unpacked/classes.jar" -d "$classes"
        [ $scope = main ] || continue
        [ -d "$unpacked/res" ] && overlays="$overlays -S $unpacked/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)"
    done
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$module/src/main/AndroidManifest.xml" -S "$module/src/main/res" $overlays \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
