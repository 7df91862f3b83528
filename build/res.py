#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources), run with Debian's aapt2.

Unpacks the AARs that dependency:copy-dependencies left in target/aars (test-only ones in
target/test-aars) onto the class path, compiles their res and the app's src/main/res, and
links them with the ids of the committed src/main/java/com/pelnotor/R.java (--stable-ids).
Fails, listing them, when any field of that R.java differs from the id aapt2 gave. Writes
the R classes of the library packages and Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
T = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_R = os.path.join(base, 'src/main/java/com/pelnotor/R.java')
MANIFEST = os.path.join(base, 'src/main/AndroidManifest.xml')


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('failed: %s\n%s%s' % (' '.join(cmd), r.stdout, r.stderr))
    return r.stdout


def unpack_jars(aar, dest):
    """Puts classes.jar and libs/*.jar of an AAR into a classes folder."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                jar = os.path.join(T, 'jartmp.jar')
                with open(jar, 'wb') as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for e in j.namelist():
                        if not e.endswith('/') and not e.startswith('META-INF/'):
                            j.extract(e, dest)


MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def copy_res(src, dest):
    """Copies an AAR's res for Android 10's aapt2: no -v30+ folders, <macro> values inlined."""
    macros = {}
    for f in glob.glob(os.path.join(src, 'values*/*.xml')):
        macros.update(dict(MACRO.findall(open(f, encoding='utf-8').read())))
    for d in os.listdir(src):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dest, d, f)
            os.makedirs(os.path.dirname(t), exist_ok=True)
            if f.endswith('.xml') and macros:
                text = MACRO.sub('', open(s, encoding='utf-8').read())
                for _ in range(5):
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)].strip(), text)
                open(t, 'w', encoding='utf-8').write(text)
            else:
                shutil.copy(s, t)


def lstar_apk():
    """androidx.core 1.9 uses android:attr/lStar (API 31): a small framework stand-in defines it."""
    d = os.path.join(T, 'lstar')
    os.makedirs(os.path.join(d, 'res/values'), exist_ok=True)
    open(os.path.join(d, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    open(os.path.join(d, 'res/values/values.xml'), 'w').write(
        '<resources><attr name="lStar" format="float"/>'
        '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    apk = os.path.join(d, 'lstar.apk')
    run('aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'),
        '-S', os.path.join(d, 'res'), '-F', apk)
    return apk


def committed_ids():
    """(type, name) -> value of each field of the committed R.java; styleable indexes included."""
    ids, cls = {}, None
    for line in open(APP_R, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
        m = re.match(r'\s*public static int (\w+) = (\d+);', line)
        if m:
            ids[(cls, m.group(1))] = int(m.group(2))
    return ids


def read_symbols(path):
    """aapt2's R.txt: (type, name) -> int or list of ints."""
    out = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, typ, name, val = parts
        if kind == 'int[]':
            out[(typ, name)] = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', val)]
        else:
            out[(typ, name)] = int(val, 16) if val.startswith('0x') else int(val)
    return out


def library_r(aar_dir, symbols, dest):
    """R.java of one library package, from the names in its R.txt and the linked ids."""
    rtxt, man = os.path.join(aar_dir, 'R.txt'), os.path.join(aar_dir, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.exists(man):
        return None
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
    by_type = {}
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) >= 3:
            by_type.setdefault(parts[1], {})[parts[2]] = parts[0]
    return pkg, by_type


def main():
    os.makedirs(T, exist_ok=True)
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    stamp = os.path.join(T, 'aar.stamp')
    aars = sorted(glob.glob(os.path.join(T, 'aars/*.aar')))
    test_aars = sorted(glob.glob(os.path.join(T, 'test-aars/*.aar')))
    test_aars = [a for a in test_aars if os.path.basename(a) not in {os.path.basename(x) for x in aars}]
    unpacked = os.path.join(T, 'aar')
    if not os.path.exists(stamp) or open(stamp).read() != '\n'.join(aars + test_aars):
        for aar in aars + test_aars:
            d = os.path.join(unpacked, os.path.basename(aar)[:-4])
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            unpack_jars(aar, classes if aar in aars else test_classes)
        flat = os.path.join(T, 'flat')
        shutil.rmtree(flat, ignore_errors=True)
        os.makedirs(flat)
        for aar in aars:
            name = os.path.basename(aar)[:-4]
            res = os.path.join(unpacked, name, 'res')
            if os.path.isdir(res) and os.listdir(res):
                fixed = os.path.join(T, 'aar-res', name)
                shutil.rmtree(fixed, ignore_errors=True)
                copy_res(res, fixed)
                run('aapt2', 'compile', '--dir', fixed, '-o', os.path.join(flat, name + '.zip'))
        lstar_apk()
        open(stamp, 'w').write('\n'.join(aars + test_aars))
    flat = os.path.join(T, 'flat')
    libs = [os.path.join(flat, os.path.basename(a)[:-4] + '.zip') for a in aars]
    libs = [l for l in libs if os.path.exists(l)]

    app_flat = os.path.join(T, 'app-res.zip')
    run('aapt2', 'compile', '--dir', os.path.join(base, 'src/main/res'), '-o', app_flat)

    ids = committed_ids()
    stable = os.path.join(T, 'stable-ids.txt')
    with open(stable, 'w') as f:
        for (typ, name), v in sorted(ids.items()):
            if typ != 'styleable':
                f.write('com.pelnotor:%s/%s = 0x%08x\n' % (typ, name.replace('_', '.') if typ == 'style' else name, v))
    apk, symbols = os.path.join(T, 'resources.ap_'), os.path.join(T, 'R.txt')
    cmd = ['aapt2', 'link', '-o', apk, '-I', FRAMEWORK, '-I', os.path.join(T, 'lstar/lstar.apk'),
           '--manifest', MANIFEST, '--auto-add-overlay', '--stable-ids', stable,
           '--output-text-symbols', symbols, '--warn-manifest-validation']
    for l in libs:
        cmd += ['-R', l]
    run(*cmd + ['-R', app_flat])

    linked = read_symbols(symbols)
    bad = ['%s.%s: R.java %s, aapt2 %s' % (t, n, v, linked.get((t, n))) for (t, n), v in sorted(ids.items())
           if linked.get((t, n)) != v]
    if bad:
        sys.exit('R.java ids differ from aapt2 ids (%d):\n  %s' % (len(bad), '\n  '.join(bad)))

    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    packages = {}
    for aar in aars:
        r = library_r(os.path.join(unpacked, os.path.basename(aar)[:-4]), linked, gen)
        if r and r[0] != 'com.pelnotor':
            for typ, names in r[1].items():
                packages.setdefault(r[0], {}).setdefault(typ, {}).update(names)
    for pkg, types in packages.items():
        lines = ['package %s;' % pkg, 'public final class R {']
        for typ, names in sorted(types.items()):
            lines.append('  public static final class %s {' % typ)
            for name, kind in sorted(names.items()):
                v = linked.get((typ, name))
                if v is None:
                    continue
                if kind == 'int[]':
                    lines.append('    public static int[] %s = {%s};' % (name, ','.join('0x%x' % x for x in v)))
                else:
                    lines.append('    public static int %s = 0x%x;' % (name, v))
            lines.append('  }')
        lines.append('}')
        d = os.path.join(gen, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')

    assets = os.path.join(T, 'assets')
    os.makedirs(assets, exist_ok=True)
    cfg = os.path.join(test_classes, 'com/android/tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=com.pelnotor\n' % (MANIFEST, apk, assets))


main()
