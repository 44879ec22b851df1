#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml). Unpacks the AAR libraries that Maven copied to
# target/aars (target/test-aars for the tests), puts their classes in target/classes
# (target/test-classes), and builds the app's and the libraries' resources with Debian's aapt:
# the R classes go to target/generated-sources/r, the resource apk that Robolectric loads to
# target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
res=(-S src/main/res)
assets=()
packages=()

unpack() {
    for aar in "$1"/*.aar; do
        dir=target/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" "$2"
            (cd "$dir" && jar xf "$root/$aar")
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && (cd "$2" && jar xf "$root/$jar")
            done
        fi
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        # androidx.cardview.R is part of the app's sources (src/main/java).
        if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
            packages+=("$package")
        fi
    done
}

unpack target/aars target/classes
unpack target/test-aars target/test-classes

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
