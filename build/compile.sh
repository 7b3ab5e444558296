#!/usr/bin/env bash
# Builds the app for the JVM (Robolectric is its host here): `main` runs aapt over src/main/res
# and every AAR's res into R classes and a resource apk, javac over R and the Glide module (Glide's
# processor writes GlideApp), then kotlinc over src/main/java and stubs/; `test` compiles src/test.
# Maven (pom.xml) calls it after writing target/classpath.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
mode=$1; shift || true
excluded=" ${*:-} "
T=target
FW=/usr/share/android-framework-res/framework-res.apk
CP=$(cat $T/classpath.txt)
[ -s $T/kotlinc.txt ] || mvn -q -f build/kotlinc/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/kotlinc.txt"
KOTLINC=$(cat $T/kotlinc.txt)
jars=$(tr ':' '\n' <<<"$CP" | grep -v '\.aar$' | paste -sd:)

kotlinc() {
  java -Xmx3g -cp "$KOTLINC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
    -jvm-target 1.8 -nowarn -Xskip-metadata-version-check \
    -Xnullability-annotations=@android.annotation:warn "$@"
}

if [ "$mode" = main ]; then
  rm -rf $T/aar $T/aar-classes $T/gen $T/classes
  mkdir -p $T/aar $T/aar-classes $T/gen $T/classes
  res=() pkgs=()
  for f in $(tr ':' '\n' <<<"$CP" | grep '\.aar$'); do
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  extra=$(printf '%s:' "${pkgs[@]}" com.android.common com.android.base)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I $FW --extra-packages "${extra%:}" -J $T/gen -F $T/resources.ap_
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -cp "$jars:$T/aar-classes" -d $T/classes \
    -processorpath "$jars" $(find $T/gen src/main/java -name '*.java') 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true
  srcs=$(find src/main/java stubs -name '*.kt' -o -name '*.java' | grep -vFf <(tr ' ' '\n' <<<"$excluded" | grep . || echo NONE) | grep -v '/src/main/java/.*\.java$' || true)
  kotlinc -cp "$T/classes:$jars:$T/aar-classes" -d $T/classes \
    -Xplugin=$(tr ':' '\n' <<<"$KOTLINC" | grep kotlin-android-extensions) \
    -P plugin:org.jetbrains.kotlin.android:package=com.pelravo.app \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" $srcs
  stubjava=$(find stubs -name '*.java')
  [ -z "$stubjava" ] || javac -nowarn -encoding UTF-8 -cp "$T/classes:$jars:$T/aar-classes" -d $T/classes $stubjava
else
  mkdir -p $T/test-classes
  for f in $(tr ':' '\n' <$T/test-classpath.txt | grep '\.aar$'); do
    unzip -qo "$f" classes.jar -d $T/test-aar && unzip -qo $T/test-aar/classes.jar -d $T/aar-classes
  done
  # test-parameter-injector's Kotlin module file is too new for kotlinc 1.7 to read; tests don't use it.
  jars=$(tr ':' '\n' <$T/test-classpath.txt | grep -v '\.aar$\|test-parameter-injector' | paste -sd:)
  kotlinc -cp "$T/classes:$jars:$T/aar-classes" -d $T/test-classes $(find src/test/java -name '*.kt')
fi
