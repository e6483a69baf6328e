#!/usr/bin/env python3
"""Shrinks the staged list: finds the largest set of sources (those in the build plus the staged
ones named, default all) that compiles together, by dropping files with errors until none are
left, and writes the staged list without the files that compile. Run build/errors.sh once first
(it prepares target/). Usage: build/unstage.py [path-prefix ...]"""
import os, re, subprocess, sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
SRC = "src/main/java"
staged_path = "build/staged.txt"
MARK = "# Kept out of the build for good (the README says why):"
text = open(staged_path).read()
pending_text, _, kept_text = text.partition(MARK)
staged = [l.strip() for l in pending_text.splitlines() if l.strip() and not l.startswith("#")]
header = [l + "\n" for l in pending_text.splitlines() if l.startswith("#")]
kept = [l.strip() for l in kept_text.splitlines() if l.strip() and not l.startswith("#")]
prefixes = sys.argv[1:]
cands = {f for f in staged if not prefixes or any(f.startswith(p) for p in prefixes)}
keep_out = (set(staged) - cands) | set(kept)
cp = open("target/classpath.txt").read().strip()
K = "target/kotlinc"
kjars = ":".join(f"{K}/{j}.jar" for j in ["kotlin-compiler-embeddable", "kotlin-stdlib", "kotlin-script-runtime",
                                          "kotlin-reflect", "kotlin-daemon-embeddable", "trove4j", "annotations"])
def stage(out):
    subprocess.run(["rm", "-rf", "target/unstage-src"])
    open("target/unstage-list.txt", "w").write("\n".join(sorted(out)) + "\n")
    subprocess.run(["python3", "build/stage.py", "target/unstage-list.txt", SRC, "target/unstage-src"], check=True)
def bad_files(output, root):
    bad = set()
    for m in re.finditer(r"(?m)^(?:e: )?(?:file://)?(\S+?\.(?:java|kt))(?::\d+)+:? (?:error|e)?", output):
        p = m.group(1)
        p = os.path.abspath(p)
        r = os.path.abspath(root)
        if p.startswith(r + "/"):
            bad.add(os.path.relpath(p, r))
    return bad
# Class files that an earlier whole-tree run (build/errors.sh) left in target/classes for staged
# sources would hide their errors here: remove them.
import glob
for f in set(staged) | set(kept):
    base = os.path.join("target/classes", os.path.splitext(f)[0])
    for c in glob.glob(base + ".class") + glob.glob(base + "$*.class") + glob.glob(base + "Kt*.class"):
        os.remove(c)
out = set(keep_out)
while True:
    stage(out)
    srcs = []
    for dp, _, fs in os.walk("target/unstage-src"):
        srcs += [os.path.join(dp, f) for f in fs]
    kts = [s for s in srcs if s.endswith(".kt")]
    roots = ["target/unstage-src", "target/generated-sources/r"] + (["stubs"] if os.path.isdir("stubs") else [])
    subprocess.run(["rm", "-rf", "target/unstage-classes"]); os.makedirs("target/unstage-classes")
    bad = set()
    if kts + [s for s in os.popen("find stubs -name '*.kt' 2>/dev/null").read().split()]:
        stubs_kt = os.popen("find stubs -name '*.kt' 2>/dev/null").read().split()
        r = subprocess.run(["java", "-Xmx3g", "-cp", kjars, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                            f"-Xplugin={K}/kotlin-parcelize-compiler.jar",
                            f"-Xplugin={K}/kotlin-serialization-compiler-plugin-embeddable.jar",
                            "-jvm-target", "17", "-no-stdlib", "-no-reflect", "-nowarn", "-language-version", "1.9",
                            "-Xnullability-annotations=@android.annotation:ignore",
                            "-classpath", cp + ":target/classes", "-d", "target/unstage-classes"] + kts + stubs_kt + roots,
                           capture_output=True, text=True)
        if r.returncode != 0:
            bad = bad_files(r.stdout + r.stderr, "target/unstage-src")
            if not bad:
                # errors the compiler does not pin to a file (unresolved supertypes): drop the classes named
                names = set(re.findall(r"class ([\w.]+), unresolved supertypes", r.stdout + r.stderr))
                for n in names:
                    for ext in (".kt", ".java"):
                        f = n.replace(".", "/") + ext
                        if os.path.exists(os.path.join("target/unstage-src", f)):
                            bad.add(f)
                stale = [c for n in names for c in glob.glob("target/classes/" + n.replace(".", "/") + "*.class")]
                for c in stale:
                    os.remove(c)
                if not bad and stale:
                    continue
                if not bad:
                    print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(1)
    if not bad:
        javas = [s for s in srcs if s.endswith(".java")] + os.popen(
            "find stubs target/generated-sources/r -name '*.java' 2>/dev/null").read().split()
        open("target/unstage-java.txt", "w").write("\n".join(javas) + "\n")
        r = subprocess.run(["javac", "-nowarn", "-proc:none", "-Xmaxerrs", "100000", "-encoding", "UTF-8",
                            "--release", "17", "-implicit:none", "-cp",
                            cp + ":target/unstage-classes:target/classes", "-d", "target/unstage-classes",
                            "@target/unstage-java.txt"], capture_output=True, text=True)
        if r.returncode != 0:
            bad = bad_files(r.stdout + r.stderr, "target/unstage-src")
            if not bad:
                print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(1)
    if not bad:
        break
    print(f"dropping {len(bad)} files with errors", flush=True)
    out |= bad
left = sorted(out - set(kept))
open(staged_path, "w").write("".join(header) + "".join(f + "\n" for f in left) + "\n" + MARK + kept_text)
print(f"staged: {len(staged)} -> {len(left)}")
