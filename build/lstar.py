#!/usr/bin/env python3
"""fixres.py drops android:lStar from the AARs' styleables, since Debian's framework-res (Android 10)
lacks it, but androidx.core reads R.styleable.ColorStateListItem_android_lStar when it inflates a
colour selector. Puts the attribute back into each generated R: its id (android.R.attr.lStar of the
Android that Robolectric runs) goes into the ColorStateListItem array in sorted place, and the
index fields after it move up by one.
Usage: build/lstar.py generated-R-folder"""
import os, re, sys
LSTAR = 0x01010647
for dirpath, _, files in os.walk(sys.argv[1]):
    if "R.java" not in files:
        continue
    path = os.path.join(dirpath, "R.java")
    text = open(path, encoding="utf-8").read()
    m = re.search(r"int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        continue
    ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
    pos = sum(1 for v in ids if v < LSTAR)
    ids.insert(pos, LSTAR)
    text = text[:m.start(1)] + " " + ", ".join("0x%08x" % v for v in ids) + " " + text[m.end(1):]
    text = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);",
                  lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ";", text)
    text = text.replace("public static final int ColorStateListItem_android_color",
                        "public static final int ColorStateListItem_android_lStar = %d;\n"
                        "        public static final int ColorStateListItem_android_color" % pos, 1)
    open(path, "w", encoding="utf-8").write(text)
