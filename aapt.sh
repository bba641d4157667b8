# Run by Maven before compiling: unpacks the AARs that it copied to target/aar (their classes onto the
# class path) and has Debian's aapt make R (the app's and each AAR's) and the resource APK target/app.apk.
set -e
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=()
for aar in aar/*.aar; do
  x=aar-x/$(basename $aar .aar)
  unzip -qo $aar -d $x
  [ ! -f $x/classes.jar ] || unzip -qo $x/classes.jar -d classes
  [ -d $x/res ] || continue
  grep -rl '<id name=' $x/res | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g'
  res+=(-S $x/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk
