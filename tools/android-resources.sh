#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class
# paths, then has Debian's aapt make R (for the app and each AAR package) and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
for scope in main test; do
    for f in $t/aar/$scope/*.aar; do
        [ -e "$f" ] || continue
        d=$t/aar/x-$scope/$(basename "$f" .aar)
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        out=$t/classes; [ $scope = test ] && out=$t/test-classes
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
        done
    done
done
res=() packages=()
for d in $t/aar/x-main/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
