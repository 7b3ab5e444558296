#!/usr/bin/env bash
# Quick check of src/main/res with aapt alone (no compile): the same call as build/compile.sh.
set -euo pipefail
cd "$(dirname "$0")/.."
res=(); pkgs=()
for d in target/aar/*/; do [ -d "$d/res" ] && res+=(-S "$d/res"); done
mkdir -p /tmp/aaptcheck
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J /tmp/aaptcheck -F /tmp/aaptcheck/r.ap_
