#!/usr/bin/env python3
"""Some of the code names the view ids R.id under two other names, R.ResourceIds and
R.WidgetViewIds. Adds both to the generated R as copies of R.id, so those names keep their values.
Usage: build/ridalias.py path/to/R.java"""
import re, sys
path = sys.argv[1]
text = open(path, encoding="utf-8").read()
m = re.search(r"\n(    public static final class id \{\n.*?\n    \}\n)", text, re.S)
body = m.group(1)
extra = "".join(body.replace("class id {", "class %s {" % name, 1) for name in ("ResourceIds", "WidgetViewIds"))
text = text[:m.end()] + extra + text[m.end():]
open(path, "w", encoding="utf-8").write(text)
