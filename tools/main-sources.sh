#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources: copies src/main/java to $OUT, less the files named
# in tools/excluded-sources.txt (one path a line, relative to src/main/java; '#' starts a comment).
# Those are the first commit's files that do not compile yet; see README.md.
set -euo pipefail
: "${SRC:?}" "${OUT:?}" "${EXCLUDED:?}"
rm -rf "$OUT"
mkdir -p "$OUT"
(cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | sort >"$OUT.all"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$EXCLUDED" | sort -u >"$OUT.excluded"
comm -23 "$OUT.all" "$OUT.excluded" | while read -r f; do
  mkdir -p "$OUT/$(dirname "$f")"
  cp "$SRC/$f" "$OUT/$f"
done
echo "main-sources.sh: $(comm -23 "$OUT.all" "$OUT.excluded" | wc -l) files in, $(wc -l <"$OUT.excluded") left out"
