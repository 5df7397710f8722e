#!/usr/bin/env bash
# Developer helper: builds a copy of the work tree in a free slot under /tmp/check, so that
# several people can compile at once. Tests and starts (port 80) run one at a time.
# Usage: build/check.sh compile | test [-Dtest=X] | start [-Dactivity=..] [-Daction=..]
set -u
src=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p /tmp/check
for i in 1 2 3 4 5 6; do
    exec 8>/tmp/check/slot$i.lock
    flock -n 8 && break
    [ $i = 6 ] && { flock 8; }
done
dir=/tmp/check/slot$i
mkdir -p $dir
find $dir -mindepth 1 -maxdepth 1 ! -name target -exec rm -rf {} +
(cd "$src" && tar cf - --exclude=./target --exclude=./.git .) | (cd $dir && tar xf -)
cd $dir
mode=$1; shift
case $mode in
    compile) mvn -q -B compile "$@" 2>&1 | grep -v '^\[INFO\]' | head -300 ;;
    test|start)
        exec 9>/tmp/check/port80.lock; flock 9
        [ $mode = start ] && set -- -Dtest=Start "$@"
        mvn -B test -Dsurefire.failIfNoSpecifiedTests=false "$@" > $dir/last.log 2>&1
        grep -E 'Tests run|FAIL|ERROR\]|^Start:|^  [^ ]' $dir/last.log | head -120
        echo "full log: $dir/last.log ; screenshots: $dir/target/*.png" ;;
esac
