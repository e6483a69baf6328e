#!/usr/bin/env python3
"""Links every source file under SRC that the staged list does not name into OUT."""
import os, sys
staged, src, out = sys.argv[1:4]
left_out = set()
if staged == "kept":  # only the files kept out for good, as build/errors.sh uses it
    text = open("build/staged.txt").read().partition("# Kept out of the build for good")[2]
    left_out = {l.strip() for l in text.splitlines()[1:] if l.strip() and not l.startswith("#")}
elif staged != "none":
    with open(staged) as f:
        left_out = {l.strip() for l in f if l.strip() and not l.startswith("#")}
for root, _, files in os.walk(src):
    for name in files:
        if not name.endswith((".java", ".kt")):
            continue
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel in left_out:
            continue
        dest = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(root, name)), dest)
