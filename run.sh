#!/usr/bin/env bash
# Starts one of the programs in com.melnenia as a user would: lays out in run/<program>/ what it
# reads, under the names that its source uses, and runs it there.
# Usage: bash run.sh ChartCheck|MemLeakCheck|TestRhino|TestNashorn
set -eu
cd "$(dirname "$0")"
program=$1
src=src/main/java/com/melnenia/$program.java
dir=$PWD/run/$program
rm -rf "$dir"
mkdir -p "$dir"
# The value of a Java or script string literal: each doubled backslash is one.
value() { sed 's/\\\\/\\/g'; }
template() { sed -n 's/.*new FileReader("\(.*\)"));/\1/p' "$src" | value; }
case $program in
  ChartCheck)
    cp data/basic.txt "$dir/$(sed -n 's/.*"dataurl", "\(.*\)");/\1/p' "$src" | value | value)"
    cp data/index.cfm "$dir/$(template)" ;;
  MemLeakCheck)
    cp data/index.cfm "$dir/$(template)"
    image=$(grep -o 'background-image\\":\\"[^\\]*' "$src" | head -1 | sed 's/.*\\"//')
    mkdir -p "$dir/$(dirname "$image")"
    cp data/watermark.png "$dir/$image" ;;
  TestNashorn)
    cp stubs/velneno.js "$dir/velneno-nashorn.min.js" ;&
  TestRhino)
    mkdir -p "$dir/$(sed -n 's/.*"filename", "\(.*\)\/out".*/\1/p' "$src")" ;;
  *) echo "usage: bash run.sh ChartCheck|MemLeakCheck|TestRhino|TestNashorn"; exit 2 ;;
esac
mvn -q -B compile
mvn -q -B exec:exec -Dexec.executable=java -Dexec.workingdir="$dir" \
  -Dexec.args="-cp %classpath com.melnenia.$program"
