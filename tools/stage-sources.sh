#!/usr/bin/env bash
# Run by Maven in the app module (phase generate-sources): mirrors the project's src/main/java into
# <staged-src> as symlinks, leaving out the sources named in excluded-sources.txt (first-commit
# sources that don't compile yet; the list only shrinks). Kotlin, kapt and javac read <staged-src>.
# Checked-in processor output (Room's *_Impl.java, ARouter's *$$ARouter$$*.java) goes to <staged-gen>
# instead: kapt must not see it (it writes those classes again), javac builds it and the kapt copies
# of the same classes are dropped (execution drop-regenerated).
set -euo pipefail
root=${1:?project root}; out=${2:?staged dir}; gen=${3:?staged dir for checked-in processor output}
list=$root/excluded-sources.txt
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen"
cd "$root/src/main/java"
n=0; left=0
while IFS= read -r f; do
  if [ -f "$list" ] && grep -qxF "src/main/java/$f" "$list"; then left=$((left+1)); continue; fi
  case "$f" in *_Impl.java|*'$$ARouter$$'*.java) d=$gen ;; *) d=$out ;; esac
  mkdir -p "$d/$(dirname "$f")"; ln -s "$PWD/$f" "$d/$f"; n=$((n+1))
done < <(find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort)
echo "stage-sources: $n sources staged, $left left out (excluded-sources.txt)"
