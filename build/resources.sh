#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R and the resource apk with Debian's aapt.
# Called by the pom (generate-sources) with the build directory as its argument.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-res" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

extra=()
res_dirs=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$T/classes"
      # Kotlin needs the module files to find top-level functions (lifecycleScope, ...)
      [ -e "$jar" ] && { unzip -qo "$jar" "META-INF/*.kotlin_module" -d "$T/classes" 2>/dev/null || true; }
    done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out="$T/aar-res/$name"
    if [ ! -d "$out" ]; then
      cp -r "$dir/res" "$out"
      # aapt 10 rejects a few forms that newer AARs use
      find "$out" -name '*.xml' -path '*values*' -exec perl -0pi -e \
        's/<id\s+name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
         s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g;
         s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g' {} +
    fi
    res_dirs+=(-S "$out")
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done

for aar in "$T"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$T/aar/test-$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$T/test-classes"
    done
  fi
done

# android:lStar (API 31) is not in Debian's framework-res: a small apk declares it
LSTAR="$T/lstar"
if [ ! -f "$LSTAR/lstar.apk" ]; then
  mkdir -p "$LSTAR/res/values"
  cat > "$LSTAR/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
  cat > "$LSTAR/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  aapt package -f -x -M "$LSTAR/AndroidManifest.xml" -S "$LSTAR/res" -I "$FRAMEWORK" -F "$LSTAR/lstar.apk"
fi

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -I "$LSTAR/lstar.apk" \
  ${packages:+--extra-packages "$packages"} \
  -J "$T/generated-sources/r" -F "$T/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$T")/resources.apk
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.valsaro.ms.smf.carrierhub
PROPS
