#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin has copied the AARs to target/aar.
# Maven puts no AAR on a class path, so their classes are unpacked into target/classes; Debian's aapt
# links the app's resources with theirs into target/resources.ap_ (which Robolectric loads) and writes
# the R classes, compiled here into target/classes.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/r
mkdir -p $t/classes $t/r $t/aar-x
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d $t/classes; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
