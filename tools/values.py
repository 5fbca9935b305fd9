#!/usr/bin/env python3
"""Writes the plain values and placeholder art that some source files read through R.

Usage: tools/values.py FILE_OR_DIR...   (paths relative to the project's root or src/main/java)
For each R.<type>.<name> that the files read and that no res folder (the app's or a library's)
defines, it adds the entry to R.java (tools/rid.py) and writes, under src/main/res:
  string    values/strings.xml, a text made from the name ("confirm" -> "Confirm"), with as many
            %n$s arguments as a getString(R.string.x, ...) call passes
  color     values/colors.xml, a colour of its own made from the name (white, black, ... as named)
  dimen     values/dimens.xml, the number the name holds (else 8), in sp for text, else dp
  bool, integer   values/values.xml, false and the number the name holds (else 0)
  drawable  drawable/<name>.png, a 16x16 solid colour of its own (darker for a pressed or
            selected state)
  anim      anim/<name>.xml, an alpha animation that keeps the view as it is
  id        values/ids.xml, unless a binding class binds it (its layout gives it)
Layouts (tools/layout.py), styles, arrays, menus, navigation graphs, raw files, fonts and xml
are listed as left to write.
"""
import hashlib, os, re, struct, subprocess, sys, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
RES = os.path.join(ROOT, "src", "main", "res")
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import prepare  # noqa: E402

REF = re.compile(r"\bR\.(string|color|dimen|drawable|array|bool|integer|style|anim|raw|font|xml|menu|"
                 r"navigation|plurals|mipmap|animator|attr|id|layout|interpolator|transition)\.(\w+)")
NAMED = {"white": "#FFFFFF", "black": "#000000", "transparent": "#00000000", "red": "#D32F2F",
         "green": "#388E3C", "blue": "#1976D2", "gray": "#9E9E9E", "grey": "#9E9E9E",
         "yellow": "#FBC02D", "orange": "#F57C00"}


def files_of(args):
    out = []
    for a in args:
        for base in (ROOT, SRC):
            p = os.path.join(base, a)
            if os.path.isdir(p):
                out += [os.path.join(d, f) for d, _, fs in os.walk(p) for f in fs if f.endswith((".kt", ".java"))]
                break
            if os.path.isfile(p):
                out.append(p)
                break
    return out


def colour(name):
    low = name.lower()
    for word, value in NAMED.items():
        if word in low:
            return value
    h = hashlib.md5(name.encode()).digest()
    return "#%02X%02X%02X" % (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)


def number(name, default):
    m = re.search(r"(\d+)", name)
    return m.group(1) if m else default


def text_of(name):
    words = re.sub(r"([a-z0-9])([A-Z])", r"\1 \2", name).replace("_", " ").split()
    return " ".join(words).capitalize() if words else name


def png(path, rgb):
    w = h = 16
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "wb").write(data)


def add_values(file, lines):
    path = os.path.join(RES, "values", file)
    text = open(path).read() if os.path.exists(path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    text = text.replace("</resources>", "".join(l + "\n" for l in lines) + "</resources>")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write(text)


def arg_count(source, name):
    most = 0
    for m in re.finditer(r"getString\(\s*R\.string\." + name + r"\s*,", source):
        depth, i, args = 1, m.end(), 1
        while i < len(source) and depth:
            c = source[i]
            depth += c in "([{"
            depth -= c in ")]}"
            args += c == "," and depth == 1
            i += 1
        most = max(most, args)
    return most


def main(args):
    files = files_of(args)
    sources = {f: open(f, encoding="utf-8", errors="replace").read() for f in files}
    wanted = {}
    for f, text in sources.items():
        for kind, name in REF.findall(text):
            wanted.setdefault((kind, name), f)
    res_dirs = [RES] if os.path.isdir(RES) else []
    aar_res = os.path.join(prepare.TARGET, "aar-res")
    if os.path.isdir(aar_res):
        res_dirs += [os.path.join(aar_res, d, "res") for d in os.listdir(aar_res)]
    defined = prepare.defined_names([d for d in res_dirs if os.path.isdir(d)])
    new, left, added = {}, [], {}
    everything = "\n".join(sources.values())
    bound = set()
    bindings = os.path.join(SRC, "com", "talrenor", "databinding")
    for b in os.listdir(bindings):
        bound.update(re.findall(r"R\.id\.(\w+)", open(os.path.join(bindings, b)).read()))
    for (kind, name), f in sorted(wanted.items()):
        if (kind, name) in defined:
            continue
        if kind == "string":
            n = arg_count(everything, name)
            args = "".join(f" %{i}$s" for i in range(1, n + 1))
            new.setdefault("strings.xml", []).append(f'    <string name="{name}">{text_of(name)}{args}</string>')
        elif kind == "color":
            new.setdefault("colors.xml", []).append(f'    <color name="{name}">{colour(name)}</color>')
        elif kind == "dimen":
            unit = "sp" if re.search(r"text|font|sp", name, re.I) else "dp"
            new.setdefault("dimens.xml", []).append(f'    <dimen name="{name}">{number(name, "8")}{unit}</dimen>')
        elif kind == "bool":
            new.setdefault("values.xml", []).append(f'    <bool name="{name}">false</bool>')
        elif kind == "integer":
            new.setdefault("values.xml", []).append(f'    <integer name="{name}">{number(name, "0")}</integer>')
        elif kind == "id" and name in bound:
            left.append(f"id/{name}: a binding's layout gives it (tools/layout.py)")
            continue
        elif kind == "id":
            new.setdefault("ids.xml", []).append(f'    <item type="id" name="{name}" />')
        elif kind == "drawable":
            c = colour(name).lstrip("#")[-6:]
            rgb = [int(c[i:i + 2], 16) for i in (0, 2, 4)]
            if re.search(r"(_prs|_press|pressed|_sel|selected|_on)\b|_(prs|sel|on)$", name):
                rgb = [v * 2 // 3 for v in rgb]
            png(os.path.join(RES, "drawable", name + ".png"), rgb)
        elif kind == "anim":
            os.makedirs(os.path.join(RES, "anim"), exist_ok=True)
            open(os.path.join(RES, "anim", name + ".xml"), "w").write(
                '<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n'
                '    android:fromAlpha="1.0" android:toAlpha="1.0" android:duration="200" />\n')
        else:
            left.append(f"{kind}/{name} (read in {os.path.relpath(f, ROOT)})")
            continue
        added.setdefault(kind, []).append(name)
        print(f"wrote {kind}/{name}")
    for kind, names in added.items():
        subprocess.run([sys.executable, os.path.join(ROOT, "tools", "rid.py"), kind] + names, check=True,
                       stdout=subprocess.DEVNULL)
    for file, lines in new.items():
        add_values(file, lines)
    for l in left:
        print("left to write: " + l)


if __name__ == "__main__":
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    main(sys.argv[1:])
