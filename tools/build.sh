#!/usr/bin/env bash
# Android steps of the Maven build (no Gradle here): unpacks the AARs' classes, links the
# resources with Debian's aapt (R classes and the resource package Robolectric reads) and runs
# the Kotlin 1.7.22 compiler with the kotlin-android-extensions plugin.
#   tools/build.sh resources      after dependency:copy-dependencies (AARs) / build-classpath / copy
#   tools/build.sh kotlin main    compiles src/main/java + stubs/ into target/classes
#   tools/build.sh kotlin test    compiles src/test/kotlin into target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

resources() {
    rm -rf "$t/aar-classes" "$t/aar-unpacked" "$t/generated-sources/r"
    mkdir -p "$t/aar-classes" "$t/aar-unpacked" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
    local res_args=() packages=() aar
    for file in "$t"/aar/*.aar; do
        aar=$t/aar-unpacked/$(basename "$file" .aar)
        unzip -qo "$file" -d "$aar"
        [ -f "$aar/classes.jar" ] && (cd "$t/aar-classes" && unzip -qo "$aar/classes.jar")
        for lib in "$aar"/libs/*.jar; do
            [ -f "$lib" ] && (cd "$t/aar-classes" && unzip -qo "$lib")
        done
        if [ -d "$aar/res" ]; then
            # Debian's aapt (Android 10) reads <item type="id"> but not the newer <id> tag.
            find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res_args+=(-S "$aar/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    done
    local extra
    extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd:)
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
        -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
        --extra-packages "$extra"
    cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.zj.wallpaper.methacrine
PROPS
}

kotlin() {
    local cp out sources
    # test-parameter-injector (Robolectric's, unused here) carries module metadata 1.7.22 can't read.
    cp="$(tr ':' '\n' < "$t/classpath.txt" | grep -v test-parameter-injector | paste -sd:):$t/aar-classes"
    if [ "$1" = main ]; then
        out=$t/classes
        sources=(src/main/java stubs "$t/generated-sources/r")
    else
        out=$t/test-classes
        cp="$cp:$t/classes"
        sources=(src/test/kotlin)
    fi
    mkdir -p "$out"
    java -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -nowarn -no-stdlib -no-reflect -jvm-target 11 -language-version 1.8 \
        -opt-in=kotlin.ExperimentalStdlibApi -Xskip-metadata-version-check -Xskip-prerelease-check \
        -Xnullability-annotations=@android.annotation:warn \
        -Xplugin="$(ls "$t"/kotlinc/kotlin-android-extensions-*.jar)" \
        -P plugin:org.jetbrains.kotlin.android:package=com.zj.wallpaper.methacrine \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$root/src/main/res" \
        -classpath "$cp" -d "$out" "${sources[@]}"
    if [ "$1" = main ]; then
        javac -nowarn -d "$out" $(find "$t/generated-sources/r" -name R.java)
    fi
}

"$@"
