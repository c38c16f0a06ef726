#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource defined
under src/main/res the id that the checked-in R.java files hold. Run after adding resources."""
import glob, os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
ids = {}
for rfile in glob.glob(os.path.join(root, "src/main/java/**/R.java"), recursive=True):
    rtype = None
    for line in open(rfile, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m and "final class R" not in line:
            rtype = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
        if m and rtype:
            ids.setdefault((rtype, m.group(1)), int(m.group(2), 0))
defined, layout_ids = set(), set()
for path in glob.glob(os.path.join(res, "*/*")):
    folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
    rtype = folder.split("-")[0]
    if rtype == "values":
        if name in ("public.xml", "ids.xml"):
            continue
        text = open(path, encoding="utf-8").read()
        for tag, rname in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|integer|bool|plurals)\s+name="([\w.]+)"', text):
            tag = {"string-array": "array", "integer-array": "array", "plurals": "plurals"}.get(tag, tag)
            defined.add((tag, rname))
        for rtype2, rname in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
            defined.add((rtype2, rname))
    else:
        defined.add((rtype, name.split(".")[0]))
        if rtype == "layout":
            layout_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()))
ids_only = sorted(n for n in layout_ids if ("id", n) not in defined and ("id", n) in ids)
with open(os.path.join(res, "values/ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines(f'  <item type="id" name="{n}"/>\n' for n in ids_only)
    f.write("</resources>\n")
defined.update(("id", n) for n in ids_only)
key = lambda d: (d[0], d[1].replace(".", "_"))
missing = sorted(d for d in defined if key(d) not in ids)
with open(os.path.join(res, "values/public.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for d in sorted(d for d in defined if key(d) in ids):
        f.write(f'  <public type="{d[0]}" name="{d[1]}" id="0x{ids[key(d)]:08x}"/>\n')
    # A resource no R.java names gets the next id after its type's last, so that it shares no id
    # with a name that R.java gives but res/ does not define.
    for d in missing:
        ids[key(d)] = max(v for (t, _), v in ids.items() if t == d[0]) + 1
        f.write(f'  <public type="{d[0]}" name="{d[1]}" id="0x{ids[key(d)]:08x}"/>\n')
        print("not in any R.java (pinned after its type's last id): %s/%s" % d, file=sys.stderr)
    f.write("</resources>\n")
