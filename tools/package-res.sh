#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt into target/resources.ap_ for Robolectric.
# Every resource keeps the id that the committed R.java gives it: public.xml is made from R.java
# for the resources that ship, and every id of R.java is declared.
set -euo pipefail
cd "$(dirname "$0")/.."
R=src/main/java/com/garvatra/smartsubmit/R.java
out=target/res
rm -rf "$out" && mkdir -p target && cp -r src/main/res "$out"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  type=
  while read -r line; do
    if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then type=${BASH_REMATCH[1]}; continue; fi
    [[ $line =~ int\ ([A-Za-z0-9_]+)=(0x[0-9a-f]+) ]] || continue
    name=${BASH_REMATCH[1]} id=${BASH_REMATCH[2]}
    case $type in
      id) echo "  <item type=\"id\" name=\"$name\"/>" ;;
      anim|drawable|layout|raw) compgen -G "$out/$type*/$name.*" >/dev/null || continue ;;
      *) grep -qs "name=\"$name\"" "$out"/values/*.xml || continue ;;
    esac
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done <"$R"
  echo '</resources>'
} >"$out/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$out" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
