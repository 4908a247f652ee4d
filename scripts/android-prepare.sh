#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven lists (classes into the class path folders), then runs Debian's aapt
# on the app's res/ and the AARs' res/ to make R and the resources apk that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/android"

aar_dir() { # one folder per AAR, named by its group path and file name
    local rel=${1%.aar}
    echo "$aars/$(echo "${rel#*/repository/}" | tr '/' '_')"
}

unpack() { # aar file, class folder
    local dir
    dir=$(aar_dir "$1")
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x "META-INF/*" -d "$2" 2>/dev/null || case $? in 1|11) ;; *) exit 1 ;; esac
    done
}

compile_list=$(tr ':' '\n' < "$target/aar-compile.txt" | grep . || true)
for aar in $compile_list; do unpack "$aar" "$target/classes"; done
for aar in $(tr ':' '\n' < "$target/aar-test.txt" | grep . || true); do
    grep -qxF "$aar" <<< "$compile_list" || unpack "$aar" "$target/test-classes"
done

res_args=() packages=()
for aar in $compile_list; do
    dir=$(aar_dir "$aar")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -f "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
out=$target/generated-sources/aapt
mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$out" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/android/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.solnetec.doulong
PROPS
