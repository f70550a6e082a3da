#!/usr/bin/env bash
# Unpacks the AAR dependencies, then has aapt build R.java and the resource APK from the app's and
# the libraries' resources.
set -e
cd "$(dirname "$0")"
res=() packages=()
for f in target/aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "target/aar/$n"
  (cd "target/aar/$n" && jar xf "../../aars/$n.aar")
  if [ -d "target/aar/$n/res" ]; then
    # aapt (v1) knows <item type="id">, not the short <id> tag
    find "target/aar/$n/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "target/aar/$n/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$n/AndroidManifest.xml" | head -1)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "com.taotao.core:com.taotao.utils:${packages[*]}")"
