# Unpacks every AAR; main AARs' classes go to target/classes, test-only ones to target/test-classes.
set -euo pipefail
T=$1
rm -rf "$T/aars" "$T/classes" "$T/test-classes"; mkdir -p "$T/aars" "$T/classes" "$T/test-classes"
for f in "$T"/aar-files/all/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$T/aar-files/main/$n.aar" ]; then out=$T/classes; else out=$T/test-classes; touch "$d/.test-only"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null; fi
  done
done
