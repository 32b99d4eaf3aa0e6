#!/usr/bin/env bash
# The Android part of the build, run by Maven before the compilers:
# - unpacks each AAR (target/aar-files) to target/aar/<artifactId> and its classes into target/classes;
# - makes R, with Debian's aapt, for the app and for every package that code imports R from or
#   whose library classes read their own R, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
classes=$out/classes
mkdir -p $classes $out/aar $out/aar-res $out/generated-sources/r
# Stand-ins: each stubs/<name>/ folder is a source root of its own, staged beside the sources.
for dir in stubs/*/; do
  [ -d "$dir" ] && cp -r "$dir". $out/staged/java/
done
for file in $out/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  dir=$out/aar/$name
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qq -o "$file" -d "$dir" 2>/dev/null
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # Kotlin finds top-level functions through META-INF/*.kotlin_module, so those are kept.
      [ -f "$jar" ] && unzip -qq -o "$jar" -d $classes -x 'META-INF/*' 2>/dev/null
      [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d $classes 2>/dev/null || true
    done
  fi
done
# Library resources: aapt 1 knows the framework attributes of API 29 only, so folders for
# newer API levels are left out of the copies it reads.
attrs=$out/aar-res/framework-attrs
aapt dump resources /usr/share/android-framework-res/framework-res.apk 2>/dev/null \
  | sed -n 's#.*spec resource 0x01[0-9a-f]* android:attr/\([A-Za-z_0-9]*\).*#\1#p' > $attrs
libs=()
packages=(com.drabenex.xmediator.core com.braviria games.my.mrgs.advertising games.my.mrgs.privacy
  com.moloco.sdk com.appsflyer com.drabenex.xmediator.mediation.prebid_mobile)
for dir in $out/aar/*/; do
  name=$(basename "$dir")
  [ -d "$dir/res" ] || continue
  copy=$out/aar-res/$name
  if [ ! -d "$copy" ]; then
    cp -r "$dir/res" "$copy"
    find "$copy" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9])(-.*)?$' -exec rm -rf {} +
    # Framework attributes newer than API 29 are dropped, and aapt 2 forms that aapt 1 lacks: <id>, a format on a framework attribute, <macro>, an id used before its layout declares it, a fraction as a dimen.
    xml=$(find "$copy" -name '*.xml')
    if [ -n "$xml" ]; then
      perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' $xml > "$copy.macros"
      perl -0pi -e 'BEGIN { local $/ = "\n"; open(M, shift); while (<M>) { chomp; ($n, $v) = split /\t/; $m{$n} = $v }
          open(A, shift); while (<A>) { chomp; $a{$_} = 1 } }
        s/\s*<attr name="android:(\w+)"\/>/$a{$1} ? $& : ""/ge; s/\s+android:(\w+)="[^"]*"/$a{$1} ? $& : ""/ge;
        s/\s*<item name="android:(\w+)">[^<]*<\/item>/$a{$1} ? $& : ""/ge;
        s/<id name=/<item type="id" name=/g; s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g; s/="\@id\//="\@+id\//g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
        s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; s/\@macro\/([\w.]+)/$m{$1}/g' "$copy.macros" $attrs $xml
    fi
  fi
  libs+=(-S "$copy")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $out/generated-sources/r --extra-packages "$extra" \
  -F $out/resources.ap_
