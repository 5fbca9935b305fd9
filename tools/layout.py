#!/usr/bin/env python3
"""Writes the plainest layout that a view-binding class of com.talrenor.databinding binds.

Usage: tools/layout.py BindingName [BindingName...]   e.g. tools/layout.py ActivityWelcomeBinding
For each binding it writes src/main/res/layout/<its layout>.xml (unless that file exists): the
root of the bound type and, under it, each view that bind() looks up, of its type and with its
id (an <include> for a bound child binding, whose layout is written too). It adds the layout
and the ids to R.java (tools/rid.py). What the code needs beyond that (a ViewStub's layout, the
nesting that a ScrollView or a click target needs, a text, a style) is the writer's to add.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BINDINGS = os.path.join(ROOT, "src", "main", "java", "com", "talrenor", "databinding")
LAYOUTS = os.path.join(ROOT, "src", "main", "res", "layout")
R_JAVA = os.path.join(ROOT, "src", "main", "java", "com", "talrenor", "R.java")
PLAIN = ("android.widget.", "android.view.", "android.webkit.")
SINGLE_CHILD = ("ScrollView", "NestedScrollView", "HorizontalScrollView")


def r_ids():
    text = open(R_JAVA).read()
    block = re.search(r"public static final class id \{(.*?)\n  \}", text, re.S)
    return set(re.findall(r"public static int (\w+)", block.group(1))) if block else set()


def tag(simple, imports):
    fqn = imports.get(simple, "android.widget." + simple)
    return simple if fqn.startswith(PLAIN) else fqn


def generate(name, done):
    if name in done:
        return
    done.add(name)
    src = open(os.path.join(BINDINGS, name + ".java")).read()
    imports = {i.split(".")[-1]: i for i in re.findall(r"^import ([\w.]+);", src, re.M)}
    layout = re.search(r"R\.layout\.(\w+)", src).group(1)
    merge = re.search(r"inflate\(R\.layout\.\w+, parent\);", src) is not None
    root_type = re.search(r"public (\w+) getRoot\(\)", src).group(1)
    fields = dict((n, t) for t, n in re.findall(r"public final (\w+) (\w+);", src))
    bind = src[src.index(" bind("):]
    views, last_id, includes = [], None, {}
    pattern = re.compile(
        r"(?:int\s+)?\w+\s*=\s*R\.id\.(?P<id>\w+);"
        r"|(?P<decl>\w+)\s+(?P<var>\w+)\s*=\s*(?:\((?P<cast>\w+)\)\s*)?ViewBindings\.findChildViewById\(\w+,\s*(?:R\.id\.(?P<inline>\w+)|\w+)\)"
        r"|(?P<binding>\w+Binding)\s+\w+\s*=\s*\w+Binding\.bind\((?P<of>\w+)\)"
        r"|(?P<atype>\w+)\s+(?P<alias>\w+)\s*=\s*\((?P=atype)\)\s*(?:rootView|view);")
    root_id = None
    for m in pattern.finditer(bind):
        if m.group("id"):
            last_id = m.group("id")
        elif m.group("var"):
            vtype = m.group("cast") or m.group("decl")
            if fields.get(m.group("var"), "View") != "View":
                vtype = fields[m.group("var")]
            views.append([m.group("var"), vtype, m.group("inline") or last_id])
        elif m.group("binding"):
            includes[m.group("of")] = m.group("binding")
        elif m.group("alias"):
            alias = m.group("alias")
            snake = re.sub(r"([A-Z])", r"_\1", alias).lower()
            ids = r_ids()
            root_id = alias if alias in ids else snake if snake in ids else root_id
    lines, new_ids = [], [v[2] for v in views] + ([root_id] if root_id else [])
    ns = 'xmlns:android="http://schemas.android.com/apk/res/android"'
    for var, vtype, vid in views:
        if var in includes:
            child = includes[var]
            if os.path.exists(os.path.join(BINDINGS, child + ".java")):
                generate(child, done)
                child_layout = re.search(r"R\.layout\.(\w+)", open(os.path.join(BINDINGS, child + ".java")).read()).group(1)
            else:
                child_layout = re.sub(r"([A-Z])", r"_\1", child[:-len("Binding")]).lower().lstrip("_")
                print(f"{name}: {child} is missing; its layout would be {child_layout}")
            lines.append(f'        <include android:id="@+id/{vid}" layout="@layout/{child_layout}"\n'
                         f'            android:layout_width="match_parent" android:layout_height="wrap_content" />')
        else:
            lines.append(f'        <{tag(vtype, imports)} android:id="@+id/{vid}"\n'
                         f'            android:layout_width="wrap_content" android:layout_height="wrap_content" />')
    body = "\n".join(l[4:].replace("\n    ", "\n") for l in lines)
    root_tag = "merge" if merge else tag(root_type, imports)
    attrs = ns if merge else (f'{ns}\n    android:layout_width="match_parent" android:layout_height="match_parent"'
                              + (f'\n    android:id="@+id/{root_id}"' if root_id else "")
                              + ('\n    android:orientation="vertical"' if root_type == "LinearLayout" else ""))
    if root_type in SINGLE_CHILD and len(lines) > 1:
        body = ('    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content"\n'
                '        android:orientation="vertical">\n' + "\n".join(lines) + "\n    </LinearLayout>")
    text = f'<?xml version="1.0" encoding="utf-8"?>\n<{root_tag} {attrs}'
    text += f">\n{body}\n</{root_tag}>\n" if body.strip() else " />\n"
    path = os.path.join(LAYOUTS, layout + ".xml")
    if os.path.exists(path):
        print(f"{name}: {path} is there already")
    else:
        os.makedirs(LAYOUTS, exist_ok=True)
        open(path, "w").write(text)
        print(f"{name}: wrote {os.path.relpath(path, ROOT)}")
    rid = os.path.join(ROOT, "tools", "rid.py")
    subprocess.run([sys.executable, rid, "layout", layout], check=True)
    if new_ids:
        subprocess.run([sys.executable, rid, "id"] + new_ids, check=True)


if __name__ == "__main__":
    if len(sys.argv) < 2:
        sys.exit(__doc__)
    seen = set()
    for n in sys.argv[1:]:
        generate(n[:-5] if n.endswith(".java") else n, seen)
