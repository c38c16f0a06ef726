#!/bin/bash
# usage: .ci/fixpoint.sh [REPO_DIR]   (default: current git top)
# Compiles src/main/java (+ stubs/java) with javac, drops every file with an error, repeats until
# the rest compiles. Writes REPO/target/fp/excluded.txt and REPO/target/fp/first-errors.log (the
# errors of the first, whole compile) and prints counts. With --apply it also rewrites the
# <excludes> list in REPO/pom.xml.
APPLY=0; [ "$1" = "--apply" ] && { APPLY=1; shift; }
REPO=${1:-$(git rev-parse --show-toplevel)}; cd "$REPO" || exit 1
FP=target/fp; rm -rf $FP; mkdir -p $FP
mvn -q -B dependency:build-classpath -Dmdep.outputFile=$FP/cp.txt -Dmdep.includeScope=compile >/dev/null
CP=$(cat $FP/cp.txt)
find src/main/java -name '*.java' | sort > $FP/all.txt
[ -d stubs/java ] && find stubs/java -name '*.java' | sort >> $FP/all.txt
: > $FP/excluded.txt
for i in $(seq 1 60); do
  comm -23 <(sort $FP/all.txt) <(sort $FP/excluded.txt) > $FP/inc.txt
  rm -rf $FP/out; mkdir -p $FP/out
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -cp "$CP" -d $FP/out @$FP/inc.txt > $FP/log.txt 2>&1
  if [ $i = 1 ]; then
    # every error of the whole tree at once (javac otherwise stops before attributing when
    # some classes are missing); the files listed there are the ones to fix, the rest cascade
    rm -rf $FP/out2; mkdir -p $FP/out2
    javac -XDshould-stop.ifError=FLOW -nowarn -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -cp "$CP" -d $FP/out2 @$FP/inc.txt > $FP/first-errors.log 2>&1
  fi
  n=$(grep -aE '^(src|stubs)/.*\.java:[0-9]+: error' $FP/log.txt | sed -E 's/:[0-9]+: error.*//' | sort -u | tee $FP/bad.txt | wc -l)
  cp $FP/bad.txt $FP/bad-$i.txt; [ "$n" = 0 ] && break
  cat $FP/bad.txt >> $FP/excluded.txt
done
sort -u -o $FP/excluded.txt $FP/excluded.txt
echo "files with their own errors: $(grep -oaE '^(src|stubs)[^:]+\.java' $FP/first-errors.log | sort -u | wc -l) (see first-errors.log); compiling: $(( $(wc -l < $FP/all.txt) - $(wc -l < $FP/excluded.txt) )) of $(wc -l < $FP/all.txt) files; excluded list: $REPO/$FP/excluded.txt; first compile's errors: $REPO/$FP/first-errors.log"
if [ $APPLY = 1 ]; then
  python3 - "$REPO" <<'PY'
import re,sys
repo=sys.argv[1]; pom=open(repo+'/pom.xml').read()
ex=sorted({l.strip().replace('src/main/java/','') for l in open(repo+'/target/fp/excluded.txt') if l.strip().startswith('src/main/java/')})
block="<excludes>\n"+"".join(f"            <exclude>{e}</exclude>\n" for e in ex)+"          </excludes>"
open(repo+'/pom.xml','w').write(re.sub(r"<excludes>.*?</excludes>",block,pom,flags=re.S))
print("pom.xml <excludes> rewritten:", len(ex), "files")
PY
fi
