#!/usr/bin/env python3
"""Writes build-exclude.txt anew: builds src/main/java, leaves out each file that does not compile
(with its first error as the reason) and builds again, until the rest compiles.
Entries of build-exclude.txt above the line '# --- files that do not compile yet' stay as they are.
Usage: python3 tools/converge.py [BUILD_DIR]   (default target-converge)"""
import os, re, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = sys.argv[1] if len(sys.argv) > 1 else 'target-converge'
listfile = os.path.join(base, 'build-exclude.txt')
MARK = '# --- files that do not compile yet (tools/converge.py writes this part)'
head = []
if os.path.exists(listfile):
    for l in open(listfile).read().splitlines():
        if l.startswith(MARK):
            break
        head.append(l)
while head and not head[-1].strip():
    head.pop()
failing = {}
pat = [re.compile(r'^\[ERROR\] file://.*?/src-main/src/(\S+?\.kt):\d+:\d+ (.*)$'),
       re.compile(r'^\[ERROR\] .*?/src-main/src/(\S+?\.java):\[\d+,\d+\] (.*)$'),
       re.compile(r'^\[ERROR\] file://.*?/src-main/src/(\S+?\.java):\d+:\d+ (.*)$')]
def write():
    with open(listfile, 'w') as f:
        f.write('\n'.join(head) + ('\n\n' if head else ''))
        f.write(MARK + '\n')
        for p in sorted(failing):
            f.write(f'{p}  # {failing[p][:110]}\n')
write()
for round in range(1, 40):
    r = subprocess.run(['mvn', '-B', '-o', 'compile', f'-Dbuild.dir={build}'], cwd=base,
                       capture_output=True, text=True, env=dict(os.environ, USE_EXCLUDE_LIST='1'))
    new = {}
    for line in r.stdout.splitlines():
        for p in pat:
            m = p.match(line)
            if m and m.group(1) not in failing:
                new.setdefault(m.group(1), m.group(2).strip())
    print(f'round {round}: rc={r.returncode}, {len(new)} more files left out', flush=True)
    if r.returncode == 0:
        break
    if not new:
        sys.stdout.write('\n'.join(l for l in r.stdout.splitlines() if 'ERROR' in l)[-4000:] + '\n')
        sys.exit('converge: the build fails but names no file of src/main/java (stubs or build?)')
    failing.update(new)
    write()
print(f'converge: {len(failing)} files left out')
