#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies has copied
# every resolved AAR to $B/aars/*.aar:
#  1. unzips each AAR's classes.jar (and libs/*.jar) into $B/classes, on the compile and test class path
#  2. runs aapt once: R.java for co.valmera.cef and every library package whose classes use their R,
#     and the resource apk that Robolectric loads ($B/resources.ap_)
set -euo pipefail
BASE=$1; B=$BASE/target
AARS=$B/aars-x; RGEN=$B/generated-sources/r; APK=$B/resources.ap_
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
STAMP=$B/aar-prep.stamp
if [ -f $STAMP ] && [ -z "$(find $BASE/src/main/res $BASE/src/main/AndroidManifest.xml $B/aars -newer $STAMP -print -quit)" ]; then
  exit 0
fi
mkdir -p $B/classes $RGEN
rm -rf $AARS; mkdir -p $AARS
for a in $B/aars/*.aar; do
  n=$(basename $a .aar); mkdir -p $AARS/$n
  unzip -qo $a 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d $AARS/$n 2>/dev/null || true
done
# AAR values are written for aapt2; rewrite the two forms aapt 1 rejects
find $AARS -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
# aapt 1 wants an id declared before a layout refers to it as @id/x: declare every one up front
mkdir -p $B/ids-res/values
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' $BASE/src/main/res $AARS/*/res 2>/dev/null | sed 's#@id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > $B/ids-res/values/valmera_forward_ids.xml
RES=(-S $B/ids-res); PKGS=()
for d in $AARS/*/; do
  d=${d%/}
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d $B/classes; fi
  done
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && RES+=(-S $d/res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  # an R class is needed only where the library's bytecode refers to <pkg>/R$...
  if [ -n "$pkg" ] && [ -f $d/classes.jar ] && { unzip -p $d/classes.jar || true; } | grep -aqF "${pkg//.//}/R\$"; then
    PKGS+=($pkg)
  fi
done
rm -f $B/classes/META-INF/MANIFEST.MF $B/classes/module-info.class
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
rm -rf $RGEN; mkdir -p $RGEN
aapt package -f -m --auto-add-overlay \
  -M $BASE/src/main/AndroidManifest.xml -S $BASE/src/main/res "${RES[@]}" \
  -I $FW -J $RGEN -F $APK --extra-packages "$EXTRA"
# the app's R apart, so that kotlinc sees only co.valmera.cef.R
rm -rf $B/generated-sources/r-app; mkdir -p $B/generated-sources/r-app/co/valmera
mv $RGEN/co/valmera/cef $B/generated-sources/r-app/co/valmera/
touch $STAMP
echo "aar-prep: $(ls $AARS | wc -l) AARs, R for co.valmera.cef + $EXTRA"
