#!/usr/bin/env bash
# Developer aid: compiles every file of src/main/java (ignoring the pom's build.excludes) in a scratch
# copy of the tree and prints the compiler's errors, only those whose line matches the optional pattern.
# Kotlin runs first; when it fails, javac runs again without it so that Java's errors show too.
set -u
repo=$(cd "$(dirname "$0")/.." && pwd); pat="${1:-.}"
s=$(mktemp -d /tmp/check.XXXXXX)
tar -C "$repo" --exclude=./target --exclude=./.git -cf - . | tar -C "$s" -xf -
mkdir -p "$s/target" && [ -d "$repo/target/aars" ] && cp -r "$repo/target/aars" "$s/target/"
cd "$s"
mvn -o -q -B compile -Dbuild.excludes= > kotlin.log 2>&1
if grep -q 'ERROR.*\.kt:' kotlin.log; then
  grep -E '^(\[ERROR\]|e:) .*\.kt' kotlin.log | sed "s#$s/target/src/##" | grep -E -- "$pat" | sort -u
  mvn -o -q -B compile -Dbuild.excludes= -Dkotlin.phase=none > java.log 2>&1
else cp kotlin.log java.log; fi
awk '/^\[ERROR\] \/.*\.java:/ {if (l) print l; l=$0; next} /^  (symbol|location):/ && l {sub(/^ +/, " "); l=l $0; next} {if (l) print l; l=""} END {if (l) print l}' java.log \
  | sed "s#$s/target/src/##" | grep -E -- "$pat" | awk '!seen[$0]++'
grep -E '^[^ ]*: error:|aapt' java.log | grep -E -- "$pat"
grep -q 'BUILD FAILURE\|ERROR' java.log || echo "check: compiled"
rm -rf "$s"
