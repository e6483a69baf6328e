#!/usr/bin/env bash
# Compiles the Kotlin sources in the build (target/staged-src, stubs) with the embeddable Kotlin
# compiler and its parcelize and serialization plugins, reading the Java sources beside them.
# Classes go to target/classes, where javac finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
K="$T/kotlinc"
mapfile -t kt < <(find "$T/staged-src" stubs -name '*.kt' 2>/dev/null | sort)
[ ${#kt[@]} -eq 0 ] && exit 0
roots=("$T/staged-src" "$T/generated-sources/r")
[ -d stubs ] && roots+=(stubs)
java -Xmx2g -cp "$K/kotlin-compiler-embeddable.jar:$K/kotlin-stdlib.jar:$K/kotlin-script-runtime.jar:$K/kotlin-reflect.jar:$K/kotlin-daemon-embeddable.jar:$K/trove4j.jar:$K/annotations.jar" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -Xplugin="$K/kotlin-parcelize-compiler.jar" \
  -Xplugin="$K/kotlin-serialization-compiler-plugin-embeddable.jar" \
  -jvm-target 17 -no-stdlib -no-reflect -nowarn -language-version 1.9 -Xnullability-annotations=@android.annotation:ignore \
  -classpath "$(cat "$T/classpath.txt"):$T/classes" \
  -d "$T/classes" "${kt[@]}" "${roots[@]}"
