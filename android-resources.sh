#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar
# (their classes into target/classes, the test ones into target/test-classes), compiles the
# app's and the libraries' resources with Debian's aapt into R.java and a resource APK, and
# tells Robolectric where the manifest and that APK are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-unpacked $t/generated-sources/r
mkdir -p $t/aar-unpacked $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res)
packages=com.zalnotor.pay_sdk
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d" classes.jar AndroidManifest.xml "res/*" 2>/dev/null || true
  out=$t/classes
  [[ $aar == $t/aar-test/* ]] && out=$t/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  if [ -d "$d/res" ] && [[ $aar != $t/aar-test/* ]]; then
    # Rewrites that aapt v1 needs: ids as items, no format on android: attributes inside
    # styleables, forward @id references declared.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/' \
      -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
      -e 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case $package in
      androidx.lifecycle.viewmodel.ktx|androidx.lifecycle.viewmodel.savedstate) ;;
      *) packages+=":$package" ;;
    esac
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --custom-package com.zalnotor.pay_demo --extra-packages "$packages"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zalnotor.pay_demo
EOF
