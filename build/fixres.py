#!/usr/bin/env python3
"""Mechanical fixes on build-time copies of AAR resources so that Debian's aapt (Android 10
framework) links them: <id name=.../> becomes <item type="id" .../>; inside declare-styleable,
format is dropped from android: attrs and android: attrs that framework lacks are dropped; in
layouts "@id/ becomes "@+id/."""
import os, re, sys
NEWER = {"lStar", "fontVariationSettings", "ttcIndex"}
root = sys.argv[1]
for dirpath, _, files in os.walk(root):
    for name in files:
        if not name.endswith(".xml"):
            continue
        path = os.path.join(dirpath, name)
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = text
        folder = os.path.basename(dirpath)
        if folder.startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            def styleable(m):
                body = m.group(0)
                body = re.sub(r'<attr\s+name="android:(\w+)"[^>]*?/>',
                              lambda a: "" if a.group(1) in NEWER else f'<attr name="android:{a.group(1)}"/>',
                              body)
                body = re.sub(r'<attr\s+format="[^"]*"\s+name="android:(\w+)"\s*/>',
                              lambda a: "" if a.group(1) in NEWER else f'<attr name="android:{a.group(1)}"/>',
                              body)
                return body
            new = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, new, flags=re.S)
        if folder.startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)
