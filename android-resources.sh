#!/bin/sh
# Unpacks the androidx AARs that Maven copied to target/aar-main and target/aar-all: their classes
# go onto the classpath (target/classes for the app, target/test-classes for test-only ones) and
# their res/ folders go to aapt with the app's, which makes the libraries' R classes and the
# resource table that Robolectric loads. Debian's aapt is old, so folders of newer API levels and
# attributes that its framework doesn't know are left out. Writes BuildConfig with the base URL $1.
set -e
API_BASE_URL=$1
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-res $T/generated-sources/r
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes $T/generated-sources/r/id/selmelia/mobile
packages=""
for aar in $T/aar-all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$T/test-classes
    [ -f "$T/aar-main/$name.aar" ] && dest=$T/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res=$T/aar-res/$name
        mkdir -p "$res"
        for folder in "$dir"/res/*; do
            case "$(basename "$folder")" in
                *-v3[0-9]*|*-v2[5-9]*) ;;
                *) cp -r "$folder" "$res/" ;;
            esac
        done
        find "$res" -name '*.xml' -exec sed -i -E \
            -e '/<(item|attr) name="android:(lStar|[a-zA-Z]*Dialog[a-zA-Z]*Insets?)"/d' \
            -e 's/ android:lStar="[^"]*"//g' -e 's/<id name=/<item type="id" name=/g' {} +
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages${packages:+:}$pkg"
        set -- "$@" -S "$res"
    fi
done
shift
mkdir -p $T/test-manifest
# Robolectric reads the manifest in the resource bundle: the app's, plus createComposeRule's host activity
# (as ui-test-manifest declares it).
sed 's|</application>|    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>|' \
    src/main/AndroidManifest.xml > $T/test-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/test-manifest/AndroidManifest.xml -S src/main/res "$@" \
    --extra-packages "$packages" -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r
# R.java of the app is hand-written, with ids that src/main/res/values/public.xml pins.
rm -f $T/generated-sources/r/id/selmelia/mobile/R.java
cat > $T/generated-sources/r/id/selmelia/mobile/BuildConfig.java <<JAVA
package id.selmelia.mobile;

public final class BuildConfig {
    public static final String API_BASE_URL = "$API_BASE_URL";

    private BuildConfig() {
    }
}
JAVA
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=id.selmelia.mobile
PROPS
