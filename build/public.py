#!/usr/bin/env python3
"""Writes public.xml and ids.xml for aapt: every resource that res/ defines keeps the number that
com/qb/ad/sdk/R.java gives it, so the generated com.ixbevo.weather.R and that class agree.
Usage: public.py RES_DIR R_JAVA OUT_VALUES_DIR"""
import os
import re
import sys
import xml.etree.ElementTree as ET

res_dir, r_java, out_dir = sys.argv[1:4]

numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"static final int (\w+) = (-?\d+);", line)
    if m and kind:
        numbers[(kind, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
               "integer-array": "array", "attr": "attr", "plurals": "plurals"}
found = set()
ids = set()
declared_ids = set()
for sub in sorted(os.listdir(res_dir)):
    folder = os.path.join(res_dir, sub)
    rtype = sub.split("-")[0]
    for name in sorted(os.listdir(folder)):
        path = os.path.join(folder, name)
        if rtype == "values":
            for el in ET.parse(path).getroot():
                t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
                if t and el.get("name"):
                    found.add((t, el.get("name")))
                    if t == "id":
                        declared_ids.add(el.get("name"))
            continue
        found.add((rtype, name.split(".")[0]))
        if name.endswith(".xml"):
            ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

ids -= declared_ids
found.update(("id", i) for i in ids)
with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for i in sorted(ids):
        out.write('    <item type="id" name="%s"/>\n' % i)
    out.write("</resources>\n")
with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for t, n in sorted(found):
        number = numbers.get((t, n.replace(".", "_")))
        if number is None:
            print("public.py: %s/%s has no number in R.java" % (t, n), file=sys.stderr)
            continue
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, number))
    out.write("</resources>\n")
