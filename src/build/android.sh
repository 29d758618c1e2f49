#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied to TARGET/aar, puts their
# classes on the classpath, compiles the app's resources with aapt into R sources and a resource
# APK, and writes the test config through which Robolectric finds the app.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/main/*/*.aar "$target"/aar/test/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/unpacked/$name
    classes=$target/classes
    if [[ $aar == "$target/aar/test/"* ]]; then
        [[ -d $target/aar/main/$(basename "$(dirname "$aar")") ]] && continue
        classes=$target/test-aar-classes
    fi
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then unzip -qo "$jar" -x 'META-INF/*' -d "$classes"; fi
    done
    if [[ $classes == "$target/classes" ]]; then
        if [[ -d $dir/res ]]; then res+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.almera.avengers
PROPS
