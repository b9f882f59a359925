#!/bin/sh
# Run by the pom (generate-sources) after Maven copied the AARs to target/aars: unpacks each AAR, puts
# its classes on the class path (test-scope ones on the test class path only), then has Debian's aapt
# make R for the app and for every library that reads its own R, and target/resources.ap_, which
# Robolectric loads through com/android/tools/test_config.properties.
# Usage: sh aapt.sh <framework-res.apk>
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res="" packages=""
for f in $t/aars/all/*.aar; do
  name=$(basename "$f" .aar)
  d=$t/aar/$name
  unzip -qo "$f" -d $d
  classes=$t/test-classes
  if [ -f $t/aars/main/$name.aar ]; then classes=$t/classes; fi
  for jar in $d/classes.jar $d/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $classes; fi
  done
  if [ -d $d/res ]; then
    # aapt v1 and the API 29 framework know neither of these newer forms.
    find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
    res="$res -S $d/res"
  fi
  if [ -s $d/R.txt ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res $res \
  -J $t/generated-sources/r --extra-packages "${packages#:}" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.drariza.arz
END
