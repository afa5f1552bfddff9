#!/usr/bin/env bash
# Copies src/main/java into target/main-src, leaving out every file that build-tools/excluded-sources.txt
# names (one path or glob per line, relative to src/main/java, with the reason after '#').
# kotlinc and javac both compile target/main-src, so that list is the one place that says what is out.
set -euo pipefail
cd "${1:-.}"
out=target/main-src
rm -rf "$out"
mkdir -p "$out"
cp -r src/main/java/. "$out"/
shopt -s globstar nullglob
n=0
while IFS= read -r line || [ -n "$line" ]; do
  pat=${line%%#*}
  pat=$(echo "$pat" | xargs)
  [ -n "$pat" ] || continue
  for f in "$out"/$pat; do rm -rf "$f"; n=$((n + 1)); done
done < build-tools/excluded-sources.txt
find "$out" -type d -empty -delete
echo "select-sources.sh: $(find "$out" -type f \( -name '*.kt' -o -name '*.java' \) | wc -l) source files in the build, $n paths left out"
