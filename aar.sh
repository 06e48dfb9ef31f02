#!/bin/bash
# Build step that Maven can't do for Android (run by exec-maven-plugin in generate-sources, with the
# build folder as $1): unpacks each AAR's classes.jar onto the class path, then has Debian's aapt make
# R.java and the resource apk that Robolectric reads, in one call so that their ids match.
set -e
cd "$1"
for aar in aars/*.aar; do
    unzip -qo "$aar" classes.jar -d aars/tmp
    unzip -qo aars/tmp/classes.jar -d classes
done
# Glide's ViewTarget reads its own R.id.glide_custom_view_target_tag
unzip -qo aars/glide.aar 'res/*' -d aars/glide
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages com.bumptech.glide \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res -S aars/glide/res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
END
