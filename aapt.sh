#!/bin/bash
# Run by the build (pom.xml): unpacks the AARs that target/aars holds, puts their classes where javac
# and surefire see them, and makes R for the app and every library package and the resources apk
# with Debian's aapt. $1: a resource folder read before src/main/res (the first -S wins), or empty.
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes gen
res=(${1:+-S ../$1} -S ../src/main/res) packages=
for a in aars/*.aar; do
  d=aar/$(basename $a .aar)
  unzip -qo $a -d $d
  case $d in
    aar/androidx.test*) out=test-classes ;;
    *) out=classes
       [ -d $d/res ] && res+=(-S $d/res)
       [ -s $d/R.txt ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1) ;;
  esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F app.ap_ -J gen --extra-packages ${packages#:}
