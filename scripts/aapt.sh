#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $T/aars, puts their classes on the class path
# ($T/classes) and makes R (and R2 for the ButterKnife files) with Debian's aapt.
set -euo pipefail
T=${1:-target}
cd "$(dirname "$0")/.."
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=()
pkgs=(com.pelrodex.home com.pelrodex.user com.pelrodex.news com.pelrodex.zzq com.pelrodex.blct
      com.pelrodex.view com.pelrodex.moments com.pelrodex.advert com.pelrodex.base com.ijkplayer
      com.evvenix.push com.evvenix.net com.evvenix.share com.calsator.libs)
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# Robolectric's own AARs (androidx.test) go on the test class path.
mkdir -p "$T/test-classes"
for a in "$T"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  unzip -qo -p "$a" classes.jar > "$T/test-aars/$(basename "$a" .aar).jar"
  unzip -qo "$T/test-aars/$(basename "$a" .aar).jar" -d "$T/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
# R2: the same table, for the ButterKnife files (their annotations need constants, as R's are).
for p in com/pelrodex/news com/pelrodex/user com/pelrodex/zzq; do
  sed 's/public final class R {/public final class R2 {/' "$T/generated-sources/r/$p/R.java" > "$T/generated-sources/r/$p/R2.java"
done
# R and R2 are compiled here, beside the AAR classes, so that the compiler's excludes never
# leave out a package's R.
find "$T/generated-sources/r" -name 'R*.java' > "$T/r-sources.txt"
javac -nowarn -source 8 -target 8 -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt" 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true
# Resource ids are inlined into the app's classes: when R changes, the compiler's record of what is
# up to date is dropped so that every source is compiled again.
sum=$(cat "$T"/generated-sources/r/com/evvenix/coc/R.java | md5sum)
if [ "$sum" != "$(cat "$T/r.sum" 2>/dev/null)" ]; then rm -rf "$T/maven-status"; echo "$sum" > "$T/r.sum"; fi
