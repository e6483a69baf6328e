#!/usr/bin/env bash
# Compiles every source, staged or not, to see all errors at once (it builds nothing that CI
# uses). Kotlin errors go to target/errors-kotlin.txt, javac errors to target/errors-java.txt.
# Usage: build/errors.sh [staged-list]   (default: kept, that is all sources but those kept out)
# SKIP_KOTLIN=1 leaves kotlinc out (javac then reads the Kotlin classes last built).
set -uo pipefail
cd "$(dirname "$0")/.."
list=${1:-kept}
mvn -q -o initialize exec:exec@prepare -Dstaged="$list" >/dev/null 2>&1 \
  || mvn -q initialize exec:exec@prepare -Dstaged="$list" || exit 1
T=target
if [ -z "${SKIP_KOTLIN:-}" ]; then
  bash build/kotlinc.sh > "$T/errors-kotlin.txt" 2>&1
  echo "kotlinc: exit $? ($(grep -c '^error\|: error:\|^e: ' "$T/errors-kotlin.txt") error lines)"
fi
find "$T/staged-src" stubs "$T/generated-sources/r" -name '*.java' 2>/dev/null > "$T/java-files.txt"
mkdir -p "$T/errors-classes"
javac -J-Xmx2g -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 --release 17 -implicit:none \
  -cp "$(cat "$T/classpath.txt"):$T/classes" -d "$T/errors-classes" \
  @"$T/java-files.txt" > "$T/errors-java.txt" 2>&1
echo "javac: exit $? ($(grep -c ': error:' "$T/errors-java.txt") errors)"
