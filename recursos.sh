#!/bin/sh
# Compila los recursos con aapt (Debian) para Maven: descomprime los AAR de target/aar, fija en
# public.xml los ids de los R.java del proyecto, genera los R de las bibliotecas y deja la
# configuración que Robolectric lee del class path.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/x $T/gen $T/res
mkdir -p $T/x $T/gen $T/classes/com/android/tools
cp -r src/main/res $T/res
S= P=
for a in $T/aar/*.aar; do
  d=$T/x/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -f $d/res/values/values.xml ] && sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -s $d/R.txt ] && [ $p != androidx.recyclerview ] && P=$P:$p
done
# Cada recurso que el proyecto define y R.java nombra recibe el id de R.java. Como attr no es el tipo
# 0x01, aapt exige además un id fijo en cada tipo de la tabla: los de la lista final.
{ echo '<resources>'
  awk '/final class/ {t = $5}
    /static int [A-Za-z_0-9]+ *= *(0x7f|21)/ {sub(";", "", $6); print t, $4, $6}' \
    src/main/java/com/valsalix/app/R.java src/main/java/androidx/recyclerview/R.java |
  while read t n v; do
    v=$(printf 0x%08x $v)
    [ $t = id ] && echo "<item type=\"id\" name=\"$n\"/>"
    if [ $t = id ] || ls $T/res/$t*/$n.* >/dev/null 2>&1 ||
      grep -qs "name=\"$n\"" $T/res/values/* $T/x/recyclerview-*/res/values/*; then
      echo "<public type=\"$t\" name=\"$n\" id=\"$v\"/>"
    fi
  done
  for a in anim/abc_fade_in/15 animator/fragment_close_enter/02 array/exo_controls_playback_speeds/03 \
    bool/abc_action_bar_embed_tabs/05 color/exo_black_opacity_60/06 drawable/abc_ab_share_pack_mtrl_alpha/08 \
    font/roboto_medium_numbers/09 integer/exo_media_button_opacity_percentage_disabled/0b \
    interpolator/btn_checkbox_checked_mtrl_animation_interpolator_0/0c plurals/exo_controls_fastforward_by_amount_description/10; do
    echo "$a" | sed 's#\(.*\)/\(.*\)/\(.*\)#<public type="\1" name="\2" id="0x7f\30001"/>#'
  done
  echo '</resources>'; } > $T/res/values/public.xml
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id -M src/main/AndroidManifest.xml \
  -S $T/res $S -I /usr/share/android-framework-res/framework-res.apk -F $T/app.ap_ -J $T/gen --extra-packages ${P#:}
rm $T/gen/com/valsalix/app/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valsalix.app\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/app.ap_ > $T/classes/com/android/tools/test_config.properties
