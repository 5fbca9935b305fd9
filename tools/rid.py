#!/usr/bin/env python3
"""Adds entries to com.talrenor.R (src/main/java/com/talrenor/R.java) with free ids.

Usage: tools/rid.py TYPE NAME [NAME...]   e.g. tools/rid.py string confirm app_name
An entry that R.java already has is left as it is. A new entry takes the next id after the
highest one of its type (a navigation graph takes the id of its xml twin, see
mirror_navigation); a type that R.java lacks takes its type id from TYPE_IDS (the order
that the ids already in R.java follow).
"""
import fcntl, os, re, sys

R_JAVA = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))),
                      "src", "main", "java", "com", "talrenor", "R.java")
TYPE_IDS = {"anim": 0x04, "animator": 0x02, "array": 0x03, "attr": 0x01, "bool": 0x05,
            "color": 0x06, "dimen": 0x07, "drawable": 0x08, "font": 0x09, "id": 0x0a,
            "integer": 0x0b, "interpolator": 0x0c, "layout": 0x0d, "menu": 0x0e, "mipmap": 0x0f,
            "navigation": 0x10, "plurals": 0x11, "raw": 0x12, "string": 0x14, "style": 0x15,
            "transition": 0x16, "xml": 0x17}


def main(kind, names):
    with open(R_JAVA, "r+") as f:
        fcntl.flock(f, fcntl.LOCK_EX)
        lines = f.read().split("\n")
        start = next((i for i, l in enumerate(lines) if re.match(rf"\s*public static final class {kind} {{", l)), None)
        if start is None:
            start = len(lines) - 1
            while lines[start].strip() != "}":  # the closing brace of class R
                start -= 1
            lines[start:start] = [f"  public static final class {kind} {{", "  }"]
        end = start + 1
        while lines[end].strip() != "}":
            end += 1
        have, top = set(), (0x7f000000 | TYPE_IDS[kind] << 16) - 1
        for l in lines[start + 1:end]:
            m = re.match(r"\s*public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", l)
            if m:
                have.add(m.group(1))
                top = max(top, int(m.group(2), 0))
        new = []
        for n in names:
            if n not in have and n not in new:
                top += 1
                new.append(n)
                lines.insert(end, f"    public static int {n}=0x{top:08x};")
                end += 1
        f.seek(0)
        f.write("\n".join(lines))
        f.truncate()
    print(f"{kind}: added {len(new)}" + (": " + " ".join(new) if new else ""))


def mirror_navigation(names):
    """A navigation graph is linked as an xml resource (aapt1 has no navigation type): its
    R.navigation entry takes the id of its R.xml entry."""
    main("xml", names)
    ids = dict(re.findall(r"public static int (\w+)=(0x[0-9a-f]+);", open(R_JAVA).read().split("class xml {")[1].split("}")[0]))
    with open(R_JAVA) as f:
        text = f.read()
    for n in names:
        text = re.sub(rf"(class navigation \{{.*?public static int {n})=0x[0-9a-f]+;", rf"\1={ids[n]};", text, flags=re.S)
    with open(R_JAVA, "w") as f:
        f.write(text)


if __name__ == "__main__":
    if len(sys.argv) < 3 or sys.argv[1] not in TYPE_IDS:
        sys.exit(__doc__)
    main(sys.argv[1], sys.argv[2:])
    if sys.argv[1] == "navigation":
        mirror_navigation(sys.argv[2:])
