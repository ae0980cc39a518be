#!/usr/bin/env python3
"""Flatten an Android (AAR) dependency set for Maven.

Maven cannot follow AndroidX POMs transitively: Gradle-published POMs name AAR
libraries without <type>aar</type> (Maven then looks for a .jar that does not exist)
and pin exact versions with hard ranges like [1.12.1] that Maven treats as conflicts.
This script resolves the graph the way Gradle does (highest version wins, type taken
from the target POM's packaging) and writes one flat <dependency> list, each entry
with a *:* exclusion, between the markers in pom.xml.

usage: scripts/flatten-deps.py [android-deps.txt] [pom.xml]
android-deps.txt: lines "compile|test group:artifact:version"; '#' comments.
Only this tool reads the file; the build reads pom.xml alone.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'
# JVM libraries whose own dependency trees Maven resolves fine: declared without exclusions,
# and not traversed further here.
MAVEN_RESOLVES = set()
# Transitive dependencies that the registry does not serve: left out. They are the camera side (and its logger) of
# zxing-lite/camera-scan (CameraX and the scan view); the camera is a device that the app's tests don't run,
# and android-prep.sh drops the one layout that names the scan view.
NOT_SERVED = {('com.github.jenly1314', 'viewfinderview'), ('com.github.jenly1314', 'logx')}
NOT_SERVED_GROUPS = {'androidx.camera'}

def pom_path(g, a, v):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')

def fetch_poms(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    items = ''.join(f'<artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type></artifactItem>' for g, a, v in gavs)
    d = tempfile.mkdtemp()
    open(os.path.join(d, 'pom.xml'), 'w').write(f'''<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>fetch</artifactId><version>1</version><build><plugins><plugin>
<groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>
<configuration><artifactItems>{items}</artifactItems><outputDirectory>{d}/out</outputDirectory></configuration>
</plugin></plugins></build></project>''')
    r = subprocess.run(['mvn', '-B', '-q', f'-Dmaven.repo.local={REPO}', '-Dmdep.failOnMissing=false', 'dependency:copy'], cwd=d, capture_output=True, text=True)
    if r.returncode:
        # fetch one by one to report which are missing
        for g, a, v in gavs:
            subprocess.run(['mvn', '-B', '-q', f'-Dmaven.repo.local={REPO}', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'], capture_output=True)

def txt(e, k):
    x = e.find(NS + k)
    return x.text.strip() if x is not None and x.text else None

_cache = {}
def load(g, a, v):
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch_poms([key])
    if not os.path.exists(p):
        raise SystemExit(f'POM not served: {g}:{a}:{v}')
    root = ET.parse(p).getroot()
    props, mgmt = {}, {}
    par = root.find(NS + 'parent')
    if par is not None:
        pp = load(txt(par, 'groupId'), txt(par, 'artifactId'), txt(par, 'version'))
        props.update(pp['props']); mgmt.update(pp['mgmt'])
    props.update({'project.version': v, 'version': v, 'project.groupId': g, 'project.artifactId': a})
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, '')] = (c.text or '').strip()
    def interp(s):
        for _ in range(5):
            if not s or '${' not in s: break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + 'dependencyManagement/' + NS + 'dependencies')
    constraints = []
    if dm is not None:
        for d in dm:
            dg, da, dv = interp(txt(d, 'groupId')), interp(txt(d, 'artifactId')), interp(txt(d, 'version'))
            if txt(d, 'scope') == 'import':
                mgmt.update(load(dg, da, dv)['mgmt'])
            else:
                mgmt[(dg, da)] = dv
                if g.startswith('androidx.'):
                    constraints.append((dg, da, clean(dv)))
    deps = []
    de = root.find(NS + 'dependencies')
    if de is not None:
        for d in de:
            scope = txt(d, 'scope') or 'compile'
            if scope in ('test', 'provided', 'system') or txt(d, 'optional') == 'true':
                continue
            dg, da = interp(txt(d, 'groupId')), interp(txt(d, 'artifactId'))
            dv = interp(txt(d, 'version')) or mgmt.get((dg, da))
            if (dg, da) in NOT_SERVED or dg in NOT_SERVED_GROUPS:
                continue
            if not dv or dv == 'unspecified':
                dv = None
            deps.append((dg, da, dv, txt(d, 'classifier')))
    info = {'packaging': txt(root, 'packaging') or 'jar', 'deps': deps, 'constraints': constraints, 'props': props, 'mgmt': mgmt}
    _cache[key] = info
    return info

def vkey(v):
    # 1.1.0-beta02 < 1.1.0-rc01 < 1.1.0 < 1.1.1 (enough of Maven's ordering for these libraries)
    m = re.match(r'^([0-9.]+)(?:[-.]?(.*))?$', v)
    nums, qual = (m.group(1), m.group(2) or '') if m else ('0', v)
    key = [int(x) for x in nums.strip('.').split('.') if x.isdigit()]
    key += [0] * (6 - len(key))
    if not qual:
        return (key, 1, [])
    return (key, 0, [(1, int(p), '') if p.isdigit() else (0, 0, p) for p in re.split(r'(\d+)', qual) if p])

def clean(v):
    if v and v[0] in '[(':
        v = v.strip('[]()').split(',')
        v = [x for x in v if x.strip()][0].strip()
    return v

def family(g, a):
    # KMP: X, X-android and X-jvm are one component to Gradle; kotlin-stdlib-jdk7/8 follow kotlin-stdlib
    if g == 'org.jetbrains.kotlin' and a.startswith('kotlin-stdlib'):
        return (g, 'kotlin-stdlib')
    if g == 'org.jetbrains.kotlinx' and a.startswith('kotlinx-coroutines-'):
        return (g, 'kotlinx-coroutines')
    return (g, re.sub(r'-(android|jvm)$', '', a))

def resolve(roots):
    sel, cons, famv = {}, {}, {}
    changed = True
    while changed:
        changed = False
        seen = set()
        queue = [(g, a, v) for _, g, a, v in roots]
        # prefetch POMs level by level
        while queue:
            fetch_poms([q for q in queue if q[2]])
            nxt = []
            for g, a, v in queue:
                if v is None:
                    continue
                cur = sel.get((g, a))
                if cur is None or vkey(v) > vkey(cur):
                    sel[(g, a)] = v; changed = True
                fam = famv.get(family(g, a))
                if fam is None or vkey(sel[(g, a)]) > vkey(fam):
                    famv[family(g, a)] = sel[(g, a)]; changed = True
                v = sel[(g, a)]
                if (g, a, v) in seen:
                    continue
                seen.add((g, a, v))
                if (g, a) in MAVEN_RESOLVES:
                    continue
                for dg, da, dv, _ in load(g, a, v)['deps']:
                    nxt.append((dg, da, clean(dv) if dv else sel.get((dg, da))))
                for cg, ca, cv in load(g, a, v)['constraints']:
                    cons[(cg, ca)] = max(cons.get((cg, ca), cv), cv, key=vkey)
            queue = nxt
        # constraints and family alignment raise versions of modules that are in the graph
        for k in list(sel):
            want = max([sel[k], cons.get(k, sel[k]), famv.get(family(*k), sel[k])], key=vkey)
            if vkey(want) > vkey(sel[k]):
                sel[k] = want; changed = True
        roots = roots + [('x', g, a, v) for (g, a), v in sel.items()]
    return sel

def closure(starts, sel):
    out, stack = set(), [(g, a) for g, a in starts]
    while stack:
        k = stack.pop()
        if k in out: continue
        out.add(k)
        if k in MAVEN_RESOLVES: continue
        for dg, da, _, _ in load(k[0], k[1], sel[k])['deps']:
            if (dg, da) in sel: stack.append((dg, da))
    return out

def main():
    src = sys.argv[1] if len(sys.argv) > 1 else 'android-deps.txt'
    pom = sys.argv[2] if len(sys.argv) > 2 else 'pom.xml'
    roots = []
    for line in open(src):
        line = line.split('#')[0].strip()
        if not line: continue
        scope, gav = line.split()
        if scope == 'maven':   # resolved by Maven itself; its androidx/AAR children are flattened here
            g, a, v = gav.split(':'); MAVEN_RESOLVES.add((g, a)); roots.append(('test', g, a, v))
            for dg, da, dv, _ in load(g, a, v)['deps']:
                if load(dg, da, clean(dv))['packaging'] == 'aar' or dg.startswith('androidx.'):
                    roots.append(('test', dg, da, clean(dv)))
            continue
        g, a, v = gav.split(':')
        roots.append((scope, g, a, v))
    sel = resolve(roots)
    main_keys = closure([(g, a) for s, g, a, v in roots if s == 'compile'], sel)
    all_keys = closure([(g, a) for s, g, a, v in roots], sel)
    # reverse post-order: a library comes before the libraries it uses, so the pom's order
    # (which Maven keeps in build-classpath) is also the resource overlay priority for aapt
    order, done = [], set()
    def visit(k):
        if k in done: return
        done.add(k)
        if k not in MAVEN_RESOLVES:
            for dg, da, _, _ in load(k[0], k[1], sel[k])['deps']:
                if (dg, da) in all_keys: visit((dg, da))
        order.append(k)
    for s_, g, a, v in reversed(roots):
        visit((g, a))
    order.reverse()
    lines = []
    for k in order:
        g, a = k; v = sel[k]
        pk = load(g, a, v)['packaging']
        if pk == 'pom':   # a KMP root that only points at its -jvm artifact
            continue
        typ = 'aar' if pk == 'aar' else 'jar'
        scope = '' if k in main_keys else '<scope>test</scope>'
        t = '' if typ == 'jar' else f'<type>{typ}</type>'
        excl = '' if k in MAVEN_RESOLVES else '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
        lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{scope}{excl}</dependency>')
    block = '\n'.join(lines)
    s = open(pom).read() if os.path.exists(pom) else ""
    b, e = '<!-- BEGIN flattened: scripts/flatten-deps.py writes this block -->', '<!-- END flattened -->'
    if b in s:
        s = s[:s.index(b) + len(b)] + '\n' + block + '\n    ' + s[s.index(e):]
        open(pom, 'w').write(s)
        print(f'{len(lines)} dependencies written to {pom}', file=sys.stderr)
    else:
        print(block)

if __name__ == '__main__':
    main()
