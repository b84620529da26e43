#!/usr/bin/env bash
# Run by Maven before compiling. Maven puts no AAR on a class path, so this puts the classes of each
# AAR that Maven copied to target/aar beside the app's (androidx.test's beside the tests'), and runs
# Debian's aapt on the app's and the AARs' resources: R for the app and for each AAR's package,
# and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=
for a in $t/aar/*.aar; do
    d=${a%.aar}/
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    out=$t/classes
    [[ $a == */androidx.test.* ]] && out=$t/test-classes
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    [ -d "$d"res ] && res+=(-S "$d"res)
    [ -d "$d"assets ] && res+=(-A "$d"assets)
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    [ -n "$p" ] && [[ :$pkgs: != *:$p:* ]] && pkgs=${pkgs:+$pkgs:}$p
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -F $t/manthra.ap_ --extra-packages $pkgs
