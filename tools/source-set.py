#!/usr/bin/env python3
"""Links the build's source set into DEST: every .kt/.java file under src/main/java and stubs/java,
less the decompiled R files (the build makes R) and less what build-exclude.txt lists (a path a
line, relative to src/main/java; a folder ends in /; text after '#' is the reason).
A third argument names a file of paths to take in all the same (for trying a file in a second build);
a fourth, a file of path prefixes to build alone.
Usage: source-set.py BASE DEST [INCLUDE_FILE [ONLY_FILE]]"""
import os, re, sys

base, dest = sys.argv[1], sys.argv[2]
def entries(path):
    if not path or not os.path.isfile(path):
        return []
    return [l.split('#')[0].strip() for l in open(path) if l.split('#')[0].strip()]
# the list applies to the build in target/ (the README's and CI's) and where USE_EXCLUDE_LIST=1 asks for it;
# a second build dir (-Dbuild.dir=target-x) takes the whole tree, so that its errors all show
use_list = os.path.basename(os.path.dirname(os.path.abspath(dest))) == 'target' or os.environ.get('USE_EXCLUDE_LIST') == '1'
excluded = entries(os.path.join(base, 'build-exclude.txt')) if use_list else []
included = set(entries(sys.argv[3] if len(sys.argv) > 3 else ''))
only = entries(sys.argv[4] if len(sys.argv) > 4 else '')  # path prefixes: take only these (a part built alone)
def left_out(rel):
    if only and not any(rel.startswith(o) for o in only):
        return True
    if rel in included:
        return False
    return any(rel == e or (e.endswith('/') and rel.startswith(e)) for e in excluded)
n = 0
for root in ('src/main/java', 'stubs/java'):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            if not f.endswith(('.kt', '.java')) or re.fullmatch(r'R(\$\w+)?\.java', f):
                continue
            src = os.path.join(d, f)
            rel = os.path.relpath(src, top)
            if root == 'src/main/java' and left_out(rel):
                continue
            out = os.path.join(dest, root.split('/')[0], rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.symlink(src, out)
            n += 1
print(f'source-set: {n} files')
