#!/usr/bin/env bash
# Builds the program and starts it on this machine: the stand-ins of stubs/ come first on the
# classpath, butil.exe is on the PATH, and the two DLLs that ViewMain loads are empty libraries
# built from stubs/empty.c where it looks for them (its folder joined with a backslash).
set -eu
cd "$(dirname "$0")"
top=$PWD
mvn -q -B -DskipTests package
mkdir -p target/stubs target/run
javac -d target/stubs -cp "target/lib/*" $(find stubs -name '*.java')
gcc -shared -fPIC -o 'target/run/\dbjdbc17.dll' stubs/empty.c
gcc -shared -fPIC -o 'target/run/\dbjodbc17.dll' stubs/empty.c
cd target/run
PATH="$top/stubs:$PATH" exec java -Duser.dir="$PWD/" -Dstubs.h2.dir="${STUBS_H2_DIR:-$HOME/h2}" \
    -cp "$top/target/stubs:$top/target/classes:$top/target/lib/*" view.ViewMain
