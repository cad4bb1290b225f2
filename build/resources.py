#!/usr/bin/env python3
"""Build step: unpacks the AARs Maven copied to target/aar, links the app's and the AARs'
resources with aapt, and writes what Robolectric reads.

- each AAR's classes.jar (and libs/*.jar) goes into target/classes;
- a public.xml made from src/main/java/com/selviro/havit/R.java gives every resource
  that src/main/res defines the id R.java names;
- aapt writes target/havit.ap_ and the R classes; the libraries' R classes go to
  target/generated-sources/r (the app's R stays the first commit's R.java);
- stubs/res holds the resources of the stand-in libraries (their R is com.hjq.base.R);
- target/test-classes/com/android/tools/test_config.properties points Robolectric at them.
Usage: resources.py FRAMEWORK_RES_APK
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
MAIN = os.path.join(ROOT, "src", "main")
FRAMEWORK = sys.argv[1]
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def unpack_aars():
    """Unzips each AAR beside itself, puts its jars' classes into target/classes."""
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        out = aar[:-4]
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if not name.startswith("META-INF/") and not name.endswith("/"):
                            z.extract(name, classes)
        package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            libraries.append((package, res))
    return libraries


def copy_library_res(package, res):
    """Copies an AAR's res/ in the form this aapt reads: <id name=""/> becomes an item, and
    attributes that the API 29 framework lacks (android:lStar) are left out."""
    out = os.path.join(TARGET, "res", package)
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    for path in glob.glob(os.path.join(out, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r"<id (name=\"[^\"]+\")\s*/>", r'<item type="id" \1/>', text)
        fixed = re.sub(r"<attr name=\"android:lStar\"\s*/>|<item name=\"android:lStar\">[^<]*</item>", "", fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)
    return out


def r_java_ids():
    """(type, name) -> id from the first commit's R.java."""
    ids, kind = {}, None
    with open(os.path.join(MAIN, "java", "com", "selviro", "havit", "R.java"), encoding="utf-8") as f:
        for line in f:
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"static int (\w+) = (0x[0-9a-fA-F]+);", line)
            if m and kind:
                ids[(kind, m.group(1))] = m.group(2)
    return ids


VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer",
               "bool": "bool", "style": "style", "array": "array", "string-array": "array",
               "integer-array": "array", "plurals": "plurals", "drawable": "drawable", "attr": "attr"}


def defined_resources(res):
    """Every (type, name) that the app's res/ defines, and the ids that only "@+id/" names."""
    found, new_ids = set(), set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for path in glob.glob(os.path.join(res, folder, "*")):
            if kind == "values":
                for element in ET.parse(path).getroot():
                    name = element.get("name")
                    kind_of = element.get("type") if element.tag == "item" else VALUE_TYPES.get(element.tag)
                    if name and kind_of:
                        found.add((kind_of, name))
            else:
                found.add((kind, os.path.basename(path).split(".")[0]))
                if path.endswith(".xml"):
                    with open(path, encoding="utf-8") as f:
                        new_ids.update(re.findall(r"@\+id/(\w+)", f.read()))
    return found | {("id", n) for n in new_ids}, new_ids - {n for k, n in found if k == "id"}


def app_res():
    """Copies src/main/res and adds values/public.xml with R.java's ids."""
    out = os.path.join(TARGET, "res", "app")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(os.path.join(MAIN, "res"), out)
    ids = r_java_ids()
    found, new_ids = defined_resources(out)
    # this aapt makes public only what values/ defines, so ids that layouts add are defined here
    lines = ['    <item type="id" name="%s"/>' % name for name in sorted(new_ids)]
    for kind, name in sorted(found):
        value = ids.get((kind, name.replace(".", "_")))
        if value:
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, value))
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s\n</resources>\n" % "\n".join(lines))
    return out


def main():
    libraries = unpack_aars()
    stubs = os.path.join(ROOT, "stubs", "res")
    if os.path.isdir(stubs):
        libraries.insert(0, ("com.hjq.base", stubs))
    res_dirs = [app_res()] + [copy_library_res(p, r) for p, r in libraries]
    generated = os.path.join(TARGET, "aapt-r")
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    apk = os.path.join(TARGET, "havit.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
               os.path.join(MAIN, "AndroidManifest.xml"), "-I", FRAMEWORK, "-F", apk, "-J", generated]
    packages = sorted({p for p, _ in libraries if p != "com.selviro.havit"})
    if packages:
        command += ["--extra-packages", ":".join(packages)]
    assets = os.path.join(MAIN, "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)

    sources = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(sources, ignore_errors=True)
    for path in glob.glob(os.path.join(generated, "**", "R.java"), recursive=True):
        relative = os.path.relpath(path, generated)
        if relative != os.path.join("com", "selviro", "havit", "R.java"):
            os.makedirs(os.path.dirname(os.path.join(sources, relative)), exist_ok=True)
            shutil.copy(path, os.path.join(sources, relative))

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=com.selviro.havit\n")


if __name__ == "__main__":
    main()
