#!/usr/bin/env python3
"""Compiles source files quickly, outside Maven, to see their errors (a developer's tool).

Usage: tools/kc.py [--set] [--out DIR] [FILE_OR_DIR_OR_GLOB...]
  --set      also compile every file that build-set.txt names
  --out DIR  where the classes go (default: a new folder under /tmp)
The listed .kt files are compiled by kotlinc (with the .java files as sources to resolve
against), then the .java files by javac. The class path is target/classes (the libraries, and
the build set as Maven last compiled it) and target/classpath.txt: run `mvn -q compile` once
first (or BUILD_DIR=DIR with `mvn -Dbuild.dir=DIR compile`). Paths are relative to the project's root or to src/main/java. Errors are printed with
the files' own paths; the exit code is 1 when any file has errors.
"""
import glob, os, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
TARGET = os.environ.get("BUILD_DIR", os.path.join(ROOT, "target"))
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))


def expand(arg):
    for base in (ROOT, SRC):
        path = os.path.join(base, arg)
        if os.path.isdir(path):
            return [os.path.join(d, f) for d, _, fs in os.walk(path) for f in fs if f.endswith((".kt", ".java"))]
        found = glob.glob(path, recursive=True)
        if found:
            return [f for f in found if f.endswith((".kt", ".java"))]
    sys.exit(f"kc: nothing matches {arg}")


def main(args):
    out, files = None, []
    while args:
        a = args.pop(0)
        if a == "--out":
            out = args.pop(0)
        elif a == "--set":
            import prepare
            files += [os.path.join(SRC, f) for f in prepare.build_set()]
            files += [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(ROOT, "stubs")) for f in fs
                      if f.endswith((".kt", ".java"))]
        else:
            files += expand(a)
    files = sorted(set(os.path.abspath(f) for f in files))
    out = out or tempfile.mkdtemp(prefix="kc-")
    os.makedirs(out, exist_ok=True)
    plugins = os.path.join(TARGET, "plugins")
    cp = [os.path.join(TARGET, "classes")] + open(os.path.join(TARGET, "classpath.txt")).read().strip().split(os.pathsep)
    kt = [f for f in files if f.endswith(".kt")]
    java = [f for f in files if f.endswith(".java")]
    ok = True
    if kt:
        compiler = [os.path.join(plugins, j) for j in os.listdir(plugins) if j != "compose-compiler.jar"]
        argfile = os.path.join(out, "kotlinc.args")
        with open(argfile, "w") as f:
            f.write("\n".join(["-d", out, "-cp", os.pathsep.join(cp), "-jvm-target", "17", "-nowarn",
                               "-no-stdlib", "-no-reflect", "-module-name", "talrenor",
                               "-Xplugin=" + os.path.join(plugins, "compose-compiler.jar")] + kt + java))
        r = subprocess.run(["java", "-Xmx4g", "-Xss16m", "-cp", os.pathsep.join(compiler),
                            "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + argfile])
        ok = r.returncode == 0
    if java and ok:
        argfile = os.path.join(out, "javac.args")
        with open(argfile, "w") as f:
            f.write("\n".join(["-d", out, "-cp", os.pathsep.join([out] + cp), "-nowarn", "-Xmaxerrs", "100000",
                               "-encoding", "UTF-8", "-proc:none"] + java))
        r = subprocess.run(["javac", "-J-Xmx4g", "@" + argfile])
        ok = r.returncode == 0
    print(f"kc: {len(kt)} Kotlin and {len(java)} Java files -> {out}: {'ok' if ok else 'errors'}")
    return 0 if ok else 1


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
