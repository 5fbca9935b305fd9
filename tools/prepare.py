#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml and README.md).

1. Unpacks the classes of every AAR dependency into target/classes (Maven puts no AAR on a
   class path) and its res/ folder into target/aar-res/.
2. Links src/main/AndroidManifest.xml and src/main/res with the AARs' resources through
   Debian's aapt, pinned to the ids that com.talrenor.R gives (a public.xml made from R.java),
   into target/resources.ap_, and writes the R classes of the libraries.
3. Copies the source files that build-set.txt names into target/build-src, the folder both
   compilers read.
4. Writes Robolectric's test_config.properties, pointing it at the manifest, the resource APK
   and the assets.
"""
import fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.environ.get("BUILD_DIR", os.path.join(ROOT, "target"))
SRC = os.path.join(ROOT, "src", "main", "java")
RES = os.path.join(ROOT, "src", "main", "res")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
R_JAVA = os.path.join(SRC, "com", "talrenor", "R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def read_list(path):
    with open(path) as f:
        return [l.strip() for l in f if l.strip() and not l.lstrip().startswith("#")]


def unpack_aars():
    aars = sorted(set(p for p in open(os.path.join(TARGET, "aars.txt")).read().strip().split(os.pathsep) if p))
    stamp = os.path.join(TARGET, "aars.stamp")
    digest = hashlib.sha1("\n".join(aars).encode()).hexdigest()
    res_dirs, packages = [], []
    r_names.clear()
    classes = os.path.join(TARGET, "classes")
    done = os.path.exists(stamp) and open(stamp).read() == digest
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, "aar-res", name)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            if not done:
                for inner in [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]:
                    with z.open(inner) as data, open(os.path.join(TARGET, "inner.jar"), "wb") as tmp:
                        shutil.copyfileobj(data, tmp)
                    with zipfile.ZipFile(os.path.join(TARGET, "inner.jar")) as j:
                        for e in j.namelist():
                            if e.endswith("/") or e.upper().startswith("META-INF/") and not e.startswith("META-INF/services/") \
                                    and not e.endswith(".kotlin_module"):
                                continue
                            j.extract(e, classes)
                if any(n.startswith("res/") and not n.endswith("/") for n in names):
                    shutil.rmtree(out, ignore_errors=True)
                    for n in names:
                        if n.startswith("res/") and not n.endswith("/"):
                            z.extract(n, out)
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
        if rtxt.strip():
            packages.append(package)
            keep = r_names.setdefault(package, set())
            for line in rtxt.splitlines():
                parts = line.split()
                if len(parts) >= 3:
                    keep.add((parts[1], parts[2]))
    if not done:
        fix_library_res(res_dirs)
        open(stamp, "w").write(digest)
    return res_dirs, sorted(set(packages))


r_names = {}  # package -> (type, name) of the resources its R.txt lists


def trim_library_r(path, keep):
    """Keeps in an R.java that aapt wrote for a library only what the library's R.txt lists."""
    out, kind, block = [], None, None
    text = re.sub(r"/\*.*?\*/", "", open(path).read(), flags=re.S)
    for line in text.splitlines(True):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static final int(\[\])? (\w+)", line)
        if block is not None:
            block.append(line)
            if line.strip().endswith(";"):
                if (kind, block_name) in keep:
                    out += block
                block = None
        elif m:
            if line.strip().endswith(";"):
                if (kind, m.group(2)) in keep:
                    out.append(line)
            else:
                block, block_name = [line], m.group(2)
        elif line.strip():
            out.append(line)
    # android:lStar is dropped from the styleables (API 31), but the libraries' code still reads
    # <Styleable>_android_lStar: it gets the index of the library's own lStar attribute.
    for i, line in enumerate(list(out)):
        m = re.match(r"(\s*public static final int (\w+)_lStar = \d+;)", line)
        if m and ("styleable", m.group(2) + "_android_lStar") in keep \
                and not any(f" {m.group(2)}_android_lStar " in l for l in out):
            out.insert(out.index(line) + 1, line.replace("_lStar =", "_android_lStar ="))
    with open(path, "w") as f:
        f.writelines(out)


def compile_library_r(gen):
    """Compiles the libraries' R classes into target/classes, once for each set of them."""
    sources = sorted(glob.glob(os.path.join(gen, "**", "R.java"), recursive=True))
    digest = hashlib.sha1(b"".join(open(f, "rb").read() for f in sources)).hexdigest()
    stamp = os.path.join(TARGET, "library-r.stamp")
    if os.path.exists(stamp) and open(stamp).read() == digest:
        return
    subprocess.run(["javac", "-nowarn", "-d", os.path.join(TARGET, "classes")] + sources, check=True)
    open(stamp, "w").write(digest)


def fix_library_res(res_dirs):
    """aapt links against the API 29 framework and reads aapt1's forms only: drops what only
    newer platforms define, and rewrites aapt2's forms (<macro>, <id>, @id before @+id)."""
    files, macros = [], {}
    for res in res_dirs:
        for d in os.listdir(res):
            m = re.search(r"-v(\d+)", d)
            if m and int(m.group(1)) > 29:
                shutil.rmtree(os.path.join(res, d))
                continue
            files += glob.glob(os.path.join(res, d, "*.xml"))
    for f in files:
        for name, value in re.findall(r'<macro name="([^"]*)">(.*?)</macro>', open(f, encoding="utf-8").read(), re.S):
            macros[name] = value.strip()
    for f in files:
        text = open(f, encoding="utf-8").read()
        fixed = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        fixed = re.sub(r'<attr name="android:lStar"\s*/>', "", fixed)
        fixed = re.sub(r'<item name="android:(lStar)"[^>]*>[^<]*</item>', "", fixed)
        fixed = re.sub(r'<macro name="[^"]*">.*?</macro>', "", fixed, flags=re.S)
        for _ in range(3):
            fixed = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], fixed)
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
        fixed = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', fixed)
        fixed = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_attrs, fixed, flags=re.S)
        fixed = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', fixed)
        if "/layout" in f:
            fixed = re.sub(r'"@id/', '"@+id/', fixed)
        if fixed != text:
            open(f, "w", encoding="utf-8").write(fixed)


def dedupe_attrs(m):
    seen = set()

    def once(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'<attr [^>]*?name="([^"]+)"[^>]*/>', once, m.group(0))


def defined_names(res_dirs):
    """Every (type, name) that the given res folders define; style names with '.' as '_'."""
    found = set()
    value_tags = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool",
                  "integer": "integer", "array": "array", "string-array": "array",
                  "integer-array": "array", "style": "style", "attr": "attr", "plurals": "plurals",
                  "fraction": "fraction", "declare-styleable": "styleable", "drawable": "drawable"}
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split("-")[0]
            for f in os.listdir(os.path.join(res, d)):
                path = os.path.join(res, d, f)
                if kind == "values":
                    try:
                        root = ET.parse(path).getroot()
                    except ET.ParseError:
                        continue
                    for e in root.iter():
                        n = e.get("name")
                        if not n or n.startswith("android:"):
                            continue
                        t = e.get("type") if e.tag == "item" else value_tags.get(e.tag)
                        if t:
                            found.add((t, n.replace(".", "_")))
                else:
                    found.add((kind, f.split(".")[0]))
                if f.endswith(".xml"):
                    for i in re.findall(r'@\+id/([\w.]+)', open(path, encoding="utf-8", errors="replace").read()):
                        found.add(("id", i))
    return found


def write_public_xml(res_dirs, out_dir):
    """Pins aapt's ids to those of R.java, for every entry that some res folder defines."""
    defined = defined_names(res_dirs)
    names = {}
    for res in res_dirs:
        for d in os.listdir(res):
            if d.startswith("values"):
                for f in os.listdir(os.path.join(res, d)):
                    for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(res, d, f), encoding="utf-8").read()):
                        names.setdefault(("style", n.replace(".", "_")), n)
    entries, kind = [], None
    for line in open(R_JAVA):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and kind != "styleable" and (kind, m.group(1)) in defined:
            name = names.get((kind, m.group(1)), m.group(1))
            entries.append(f'  <public type="{kind}" name="{name}" id="0x{int(m.group(2), 0):08x}" />')
    os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
    with open(os.path.join(out_dir, "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "\n".join(entries) + "\n</resources>\n")
    # aapt1 checks public ids before it reads the @+id of layouts: ids are declared here too.
    ids = [re.search(r'name="(\w+)"', e).group(1) for e in entries if 'type="id"' in e]
    with open(os.path.join(out_dir, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}" />\n' for i in ids) + "</resources>\n")


def stage_own_res():
    """aapt1 knows no navigation type: the graphs of res/navigation are linked as xml resources
    (R.java gives R.navigation.x the id of R.xml.x; tools/rid.py keeps them the same)."""
    staged = os.path.join(TARGET, "res-app")
    shutil.rmtree(staged, ignore_errors=True)
    if not os.path.isdir(RES):
        return []
    shutil.copytree(RES, staged, ignore=shutil.ignore_patterns("navigation"))
    nav = os.path.join(RES, "navigation")
    if os.path.isdir(nav):
        os.makedirs(os.path.join(staged, "xml"), exist_ok=True)
        for f in os.listdir(nav):
            # aapt1 takes an id only after its @+id: a graph may name its start destination first.
            text = open(os.path.join(nav, f), encoding="utf-8").read().replace('"@id/', '"@+id/')
            open(os.path.join(staged, "xml", f), "w", encoding="utf-8").write(text)
        for f in glob.glob(os.path.join(staged, "*", "*.xml")):
            text = open(f, encoding="utf-8").read()
            if "@navigation/" in text:
                open(f, "w", encoding="utf-8").write(text.replace("@navigation/", "@xml/"))
    return [staged]


def link_resources(res_dirs, packages):
    pinned = os.path.join(TARGET, "res-pinned")
    own = stage_own_res()
    write_public_xml(own + res_dirs, pinned)
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
           "-S", pinned]
    for d in own + res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    tracked = set(owned_r_packages())
    extra = [p for p in packages if p not in tracked]
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    # com.talrenor.R is the tracked R.java; aapt's copy of it is dropped.
    os.remove(os.path.join(gen, "com", "talrenor", "R.java"))
    for p in extra:
        trim_library_r(os.path.join(gen, *p.split("."), "R.java"), r_names[p])
    compile_library_r(gen)


def owned_r_packages():
    """Packages whose R class stands in the tracked sources of the build set."""
    for f in copied:
        if os.path.basename(f) == "R.java":
            yield os.path.dirname(f).replace(os.sep, ".")


def build_set():
    """The files of src/main/java that build-set.txt includes (glob patterns; '!' excludes)."""
    rules = read_list(os.path.join(ROOT, "build-set.txt"))
    files = []
    for dirpath, _, names in os.walk(SRC):
        for n in names:
            if n.endswith((".java", ".kt")):
                files.append(os.path.relpath(os.path.join(dirpath, n), SRC))
    chosen = []
    for f in sorted(files):
        keep = False
        for rule in rules:
            if rule.startswith("!"):
                if fnmatch.fnmatchcase(f, rule[1:]):
                    keep = False
            elif fnmatch.fnmatchcase(f, rule):
                keep = True
        if keep:
            chosen.append(f)
    return chosen


def copy_build_set(files):
    out = os.path.join(TARGET, "build-src")
    shutil.rmtree(out, ignore_errors=True)
    for f in files:
        os.makedirs(os.path.join(out, os.path.dirname(f)), exist_ok=True)
        shutil.copy2(os.path.join(SRC, f), os.path.join(out, f))


def write_test_config():
    d = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n")
        f.write(f"android_merged_assets={ASSETS}\n")
        f.write("android_custom_package=com.talrenor\n")


if __name__ == "__main__":
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    copied = build_set()
    copy_build_set(copied)
    res_dirs, packages = unpack_aars()
    link_resources(res_dirs, packages)
    write_test_config()
    print(f"prepare: {len(copied)} source files in the build, {len(res_dirs)} library res folders, "
          f"{len(packages)} library R classes")
