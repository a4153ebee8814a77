#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): puts the unpacked AARs' classes into
# target/classes, makes R and target/resources.ap_ with Debian's aapt, and makes the stand-in
# server's keystore and the trust store that the tests use.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r"

res=(-S src/main/res)
pkgs=com.ralrolor.mobihelp
for file in $(find "$t/aars" -name '*.aar' | sort); do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs"

if [ ! -f "$t/stubs-trust.jks" ]; then
  hosts=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf ",dns:%s", $i }' stubs/hosts)
  keytool -genkeypair -keystore "$t/stubs.jks" -storepass standin -keypass standin -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext "san=ip:127.0.0.1$hosts" >/dev/null 2>&1
  keytool -exportcert -keystore "$t/stubs.jks" -storepass standin -alias standin -file "$t/stubs.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$t/stubs-trust.jks" -storepass standin -alias standin \
    -file "$t/stubs.cer" >/dev/null 2>&1
fi
