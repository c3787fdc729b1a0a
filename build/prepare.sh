#!/usr/bin/env bash
# Build step run by Maven in generate-sources:
#  1. unpacks every AAR that Maven copied to target/aars, putting its classes into target/classes;
#  2. makes R (com.mw.health, com.mv.health, com.mw.health.camera, com.mw.health.huanxin and the AARs' packages) and the
#     resources apk with Debian's aapt;
#  3. copies the sources that compile today (src/main/java less build/excluded-sources.txt, plus stubs/)
#     to target/src/java, the directory kotlinc and javac read;
#  4. tells Robolectric where the resources apk and the manifest are;
#  5. makes the backend stand-in's key pair and the tests' trust store (target/backend*.p12).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/src"
mkdir -p "$t/aar-x" "$t/src/java" "$t/classes" "$t/test-classes/com/android/tools"

res_args=()
extra=com.mv.health:com.mw.health.camera:com.mw.health.huanxin
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' >/dev/null 2>&1
  done
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    extra=$extra:$pkg
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$t/src/java" -F "$t/resources.apk" --extra-packages "$extra"

# sources that compile today
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | sort > "$t/all-sources.txt"
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | sort > "$t/excluded.txt" || true
comm -23 "$t/all-sources.txt" "$t/excluded.txt" | while read -r f; do
  mkdir -p "$t/src/java/$(dirname "$f")"
  cp "src/main/java/$f" "$t/src/java/$f"
done
if [ -d stubs ]; then
  (cd stubs && find . -type f -name '*.java' | while read -r f; do
    p=$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$f" | head -1 | tr . /)
    mkdir -p "$t/src/java/$p"; cp "$f" "$t/src/java/$p/"
  done)
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.mw.health
PROPS

# 5. key pair of the backend stand-in (stubs/server) for every host in build/hosts, and a trust store with its certificate
if [ ! -f "$t/backend-trust.p12" ] || [ build/hosts -nt "$t/backend-trust.p12" ]; then
  rm -f "$t/backend.p12" "$t/backend-trust.p12" "$t/backend.crt"
  san=$(awk '!/^#/ && NF>1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' build/hosts)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=health-backend-stub -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$t/backend.p12" -storepass healthstub -keypass healthstub >/dev/null 2>&1
  keytool -exportcert -rfc -alias backend -keystore "$t/backend.p12" -storepass healthstub -file "$t/backend.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias backend -file "$t/backend.crt" -storetype PKCS12 -keystore "$t/backend-trust.p12" -storepass healthstub >/dev/null 2>&1
fi
