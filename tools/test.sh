#!/usr/bin/env bash
# Developer aid: runs the tests named by the pattern (surefire's -Dtest, e.g. 'HomeTabTest' or 'HomeTabTest#entering')
# in a scratch copy of the tree, so that several runs can go on at once, and prints the results and failures.
set -u
repo=$(cd "$(dirname "$0")/.." && pwd); pat="${1:?test pattern}"
s=$(mktemp -d /tmp/test.XXXXXX)
tar -C "$repo" --exclude=./target --exclude=./.git -cf - . | tar -C "$s" -xf -
mkdir -p "$s/target" && [ -d "$repo/target/aars" ] && cp -r "$repo/target/aars" "$s/target/"
cd "$s"
mvn -o -B test -Dtest="$pat" -Dsurefire.failIfNoSpecifiedTests=false > test.log 2>&1
grep -E 'ERROR.*\.(java|kt)|Tests run:|FAIL' test.log | head -40
for f in target/surefire-reports/*.txt; do [ -f "$f" ] && grep -q 'FAILURE\|ERROR' "$f" && sed -n 1,60p "$f"; done
cp test.log /tmp/last-test-$(basename "$s").log; echo "full log: /tmp/last-test-$(basename "$s").log"
rm -rf "$s"
