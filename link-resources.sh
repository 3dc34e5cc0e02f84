#!/usr/bin/env bash
# Builds the resource apk with Debian's aapt2: every resource gets the id that R.java gives it.
set -eu
cd "$(dirname "$0")"
out=target/res
rm -rf "$out"; mkdir -p "$out"
# "com.ralrorix.niurenku:layout/main_layout = 0x7f03002c" for each field of R.java
awk '/static final class/ {type=$5} /static final int/ {sub(/;/,""); print "com.ralrorix.niurenku:" type "/" $5 " = " $7}' \
    src/main/java/com/ralrorix/niurenku/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/compiled.zip"
aapt2 link -o "$out/resources.ap_" --manifest src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    --stable-ids "$out/stable-ids.txt" -A src/main/assets "$out/compiled.zip"
