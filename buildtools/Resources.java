/*
 * Prepares, pins and compiles the Android resources in one main, which runs its four steps in
 * order so that each step can read what the earlier ones wrote. copyFixed rewrites the res folder
 * of each unpacked AAR and fills one shared macro map. Only after every AAR is copied does
 * inlineMacros substitute those macros, so a macro used in one library but defined in another
 * still resolves. readTreeR and collectDefined fill two maps: the R field ids by type and the
 * defined resource names by type, which main joins into public.xml and ids.xml. After aapt runs,
 * addMissingSymbols patches the generated library R classes from each AAR's R.txt.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The build's resource step (run by the pom: java buildtools/Resources.java BASEDIR BUILDDIR FRAMEWORK_APK).
 * 1. Copies each unpacked AAR's res/ to BUILDDIR/aar-res with the textual fixes that Debian's aapt (v1) needs.
 * 2. Writes BUILDDIR/gen-res/values/{public,ids}.xml: every resource named by an R.java file of the tree is pinned
 *    to the id that file gives it (anim moves off type 0x01, navigation graphs live under res/xml), and every other
 *    resource type gets a pin so that no type lands in slot 0x01.
 * 3. Runs aapt: BUILDDIR/resources.ap_ and the library R classes in BUILDDIR/generated-sources/r.
 * 4. Tells Robolectric where they are (com/android/tools/test_config.properties).
 */
public class Resources {
    /**
     * The app's own package: aapt's R.java for it is deleted after the run, and it is never passed
     * in --extra-packages.
     */
    static final String PACKAGE = "com.obrirel.apps.caldelin";
    /**
     * Type byte given to every anim pin in place of the one in the tree's R.java, keeping the
     * package and entry bytes; e.g. 0x7f010003 becomes (0x7f010003 & 0xff00ffff) | 0x0e0000 =
     * 0x7f0e0003.
     */
    static final int ANIM_TYPE = 0x0e;

    public static void main(String[] args) throws Exception {
        // Exactly three arguments are expected; with fewer, main throws
        // ArrayIndexOutOfBoundsException before doing anything.
        Path base = Path.of(args[0]).toAbsolutePath(), build = Path.of(args[1]).toAbsolutePath();
        String framework = args[2];
        Path src = base.resolve("src/main/java"), res = base.resolve("src/main/res");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");

        // 1. AAR resources
        Path aarRes = build.resolve("aar-res");
        // Cleared first because copyFixed uses Files.copy without replace options, which throws
        // FileAlreadyExistsException on a file left by an earlier run.
        deleteTree(aarRes);
        List<Path> aarDirs = new ArrayList<>();
        List<String> extraPackages = new ArrayList<>();
        // Shared by every copyFixed call; when a later AAR defines a macro name again, its value
        // replaces the earlier one.
        Map<String, String> macros = new LinkedHashMap<>();
        List<Path> aars;
        // Sorting fixes the AAR order, and so which macro definition wins and the order of the -S
        // folders; a missing BUILDDIR/aar throws NoSuchFileException.
        try (Stream<Path> s = Files.list(build.resolve("aar"))) {
            aars = s.sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            Path r = aar.resolve("res");
            String pkg = packageOf(aar.resolve("AndroidManifest.xml"));
            // A package is kept only when the AAR ships an R.txt, the same condition
            // addMissingSymbols checks; a package seen twice is added once.
            if (pkg != null && !extraPackages.contains(pkg) && Files.exists(aar.resolve("R.txt"))) {
                extraPackages.add(pkg);
            }
            // An AAR with no res folder still contributes its package above, but gets no -S
            // folder.
            if (!Files.isDirectory(r)) continue;
            Path out = aarRes.resolve(aar.getFileName());
            copyFixed(r, out, macros);
            aarDirs.add(out);
        }
        // Runs only after all copies, so the macros of every AAR are known before any file is
        // rewritten.
        for (Path dir : aarDirs) inlineMacros(dir, macros);

        // 2. pins
        Map<String, Map<String, Integer>> tree = new TreeMap<>();
        Set<String> treePackages = new TreeSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            // Every file named R.java anywhere under src/main/java is read, whatever its package.
            for (Path f : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String pkg = readTreeR(f, tree);
                if (pkg != null) treePackages.add(pkg);
            }
        }
        Map<String, Map<String, String>> defined = new TreeMap<>(); // type -> R name -> resource name
        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(res)) resDirs.add(res);
        resDirs.addAll(aarDirs);
        // When two folders give the same type and field name, the later folder's resource name
        // wins; the app's res is read first.
        for (Path d : resDirs) collectDefined(d, defined);

        Path genRes = build.resolve("gen-res");
        deleteTree(genRes);
        Files.createDirectories(genRes.resolve("values"));
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Type bytes already taken by pins, so the fallback pins below choose free slots.
        Set<Integer> usedTypes = new TreeSet<>();
        for (var e : tree.entrySet()) {
            String type = e.getKey();
            // readTreeR never records styleable. The tree's navigation type is not pinned here;
            // navigation gets a free slot in the second loop instead.
            if (type.equals("navigation") || type.equals("styleable")) continue;
            Map<String, String> names = defined.getOrDefault(type, Map.of());
            // The fields of one R class are expected to share a type byte; typeId keeps the byte
            // of the last field seen.
            int pinned = 0, maxEntry = -1, typeId = -1;
            for (var n : e.getValue().entrySet()) {
                int id = n.getValue();
                if (type.equals("anim")) id = (id & 0xff00ffff) | (ANIM_TYPE << 16);
                typeId = (id >> 16) & 0xff;
                maxEntry = Math.max(maxEntry, id & 0xffff);
                // Turns the R field name back into the resource name aapt expects, e.g. a field
                // made from a dotted style name.
                String name = names.get(n.getKey());
                // An id that no res folder declares is declared in ids.xml under its field name,
                // so that its pin has a resource to point at.
                if (name == null && type.equals("id")) {
                    name = n.getKey();
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                }
                // Fields of other types that no res folder defines are not pinned.
                if (name == null) continue;
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
                pinned++;
            }
            // A type's slot is reserved even when none of its fields could be pinned.
            usedTypes.add(typeId);
            // When the type has resources but no field matched one of them, the first name is
            // pinned just past the highest entry, so the type still lands on typeId; e.g. typeId
            // 0x05 and maxEntry 0x0012 give 0x7f050013.
            if (pinned == 0 && !names.isEmpty()) {
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x%04x\"/>%n",
                        type, names.values().iterator().next(), typeId, maxEntry + 1));
            }
        }
        // Slot 0x01 is reserved before the search, so the first free slot tried is 0x02.
        usedTypes.add(0x01);
        int next = 0x02;
        for (var e : defined.entrySet()) {
            // Types the tree already pinned are skipped, except navigation, which was skipped
            // above; e.g. if 0x02 and 0x03 are taken, the first remaining type gets 0x7f040000.
            if (tree.containsKey(e.getKey()) && !e.getKey().equals("navigation")) continue;
            while (usedTypes.contains(next)) next++;
            usedTypes.add(next);
            // Only the first resource name in sorted order is pinned, at entry 0x0000, which fixes
            // the slot of the whole type.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n",
                    e.getKey(), e.getValue().values().iterator().next(), next));
        }
        // Both files are always written, even with no entries, because gen-res is always passed to
        // aapt.
        Files.writeString(genRes.resolve("values/public.xml"), pub.append("</resources>\n"));
        Files.writeString(genRes.resolve("values/ids.xml"), ids.append("</resources>\n"));

        // 3. aapt
        Path gen = build.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java under package folders in -J, and --non-constant-id makes the ids
        // non-final. --auto-add-overlay lets the later -S folders add resources that the first one
        // lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--non-constant-id",
                "--auto-add-overlay", "-M", manifest.toString(), "-I", framework, "-J", gen.toString(),
                "-F", build.resolve("resources.ap_").toString()));
        // The order of the -S folders decides precedence between the folders in aapt: the app's
        // res, then the pins, then each AAR.
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        cmd.addAll(List.of("-S", genRes.toString()));
        for (Path d : aarDirs) cmd.addAll(List.of("-S", d.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // Packages whose R.java is kept in the tree, and the app package, get no generated R
        // class.
        extraPackages.removeAll(treePackages);
        extraPackages.remove(PACKAGE);
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        // inheritIO sends aapt's output and errors to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The tree's R.java files stay the only ones for their packages. Any copy aapt wrote for
        // them is removed, so the compiler sees one class per name.
        for (String pkg : treePackages) Files.deleteIfExists(gen.resolve(pkg.replace('.', '/')).resolve("R.java"));
        Files.deleteIfExists(gen.resolve(PACKAGE.replace('.', '/')).resolve("R.java"));
        // Runs after aapt, because it edits the R.java files aapt just generated.
        for (Path aar : aars) addMissingSymbols(aar, gen);

        // 4. Robolectric
        Path config = build.resolve("classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // android_merged_assets falls back to gen-res when there is no assets folder, so the key
        // always names an existing directory.
        Files.writeString(config, "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + (Files.isDirectory(assets) ? assets : build.resolve("gen-res")) + "\n"
                + "android_custom_package=" + PACKAGE + "\n");
    }

    /**
     * Uses the first package="..." text in the file, found by regex rather than XML parsing;
     * returns null when the file or the attribute is missing.
     */
    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- the textual fixes for aapt v1 ----
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * A macro whose value contains a tag does not match and stays in the file; any whitespace
     * after the closing tag is removed with it.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Matches an id item whether type comes before or after name; exactly one of the two groups is
     * set.
     */
    static final Pattern ID_DECL = Pattern.compile("<item [^>]*type=\"id\"[^>]*name=\"([^\"]+)\"|<item [^>]*name=\"([^\"]+)\"[^>]*type=\"id\"");

    static void copyFixed(Path from, Path to, Map<String, String> macros) throws IOException {
        Set<String> referenced = new TreeSet<>(), declared = new TreeSet<>();
        Files.createDirectories(to);
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                String name = dir.getFileName().toString();
                Matcher v = VERSION.matcher(name);
                // Folders for API levels above 29 are dropped, e.g. values-v31 or
                // drawable-night-v30, while values-v21 is kept.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        Path out = to.resolve(name).resolve(f.getFileName().toString());
                        Files.createDirectories(out.getParent());
                        // Files other than XML, such as PNGs, are copied byte for byte.
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, out);
                            continue;
                        }
                        String text = Files.readString(f, StandardCharsets.UTF_8);
                        if (name.startsWith("values")) {
                            // In values files, <id> tags become id items and the lStar attr
                            // declaration is removed. A format is stripped from each redeclared
                            // android: attr, and a dimen whose value ends in % becomes a fraction
                            // item.
                            text = text.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>")
                                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                                    .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                            "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                            // Macro values are recorded before the definitions are removed from
                            // the text; later definitions overwrite earlier ones in the shared
                            // map.
                            Matcher m = MACRO.matcher(text);
                            while (m.find()) macros.put(m.group(1), m.group(2).trim());
                            text = MACRO.matcher(text).replaceAll("");
                            // Declared ids are gathered only from values files, after the <id>
                            // rewrite, so both spellings count.
                            Matcher d = ID_DECL.matcher(text);
                            while (d.find()) declared.add(d.group(1) != null ? d.group(1) : d.group(2));
                        }
                        // The android:lStar attribute is removed from every XML file, not only
                        // from values files.
                        text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                        Matcher r = ID_REF.matcher(text);
                        while (r.find()) if (r.start() == 0 || text.charAt(r.start() - 1) != ':') referenced.add(r.group(1));
                        Files.writeString(out, text, StandardCharsets.UTF_8);
                    }
                }
            }
        }
        // Only ids used but never declared remain; e.g. @+id/title in a layout, with no title item
        // anywhere, yields <item type="id" name="title"/>.
        referenced.removeAll(declared);
        if (!referenced.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : referenced) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(to.resolve("values"));
            Files.writeString(to.resolve("values/zz_predeclared_ids.xml"), sb.append("</resources>\n"));
        }
    }

    static void inlineMacros(Path dir, Map<String, String> macros) throws IOException {
        if (macros.isEmpty()) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f), before = text;
                for (int i = 0; i < 4 && text.contains("@macro/"); i++) {
                    for (var m : macros.entrySet()) text = text.replace("@macro/" + m.getKey() + "<", m.getValue() + "<")
                            .replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"");
                }
                if (!text.equals(before)) Files.writeString(f, text);
            }
        }
    }

    // ---- the tree's R.java files ----
    static final Pattern CLASS = Pattern.compile("class (\\w+)\\s*\\{");
    /**
     * Matches decimal or hex int fields, with or without final; int[] fields do not match.
     */
    static final Pattern FIELD = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

    /**
     * Records every 0x7f-package int field under the name of the nested class that holds it,
     * skipping the outer class R and styleable. Returns the declared package, or null.
     */
    static String readTreeR(Path f, Map<String, Map<String, Integer>> tree) throws IOException {
        String text = Files.readString(f);
        Matcher pm = Pattern.compile("package ([\\w.]+);").matcher(text);
        String pkg = pm.find() ? pm.group(1) : null;
        Matcher c = CLASS.matcher(text);
        List<int[]> spans = new ArrayList<>();
        List<String> types = new ArrayList<>();
        while (c.find()) {
            if (c.group(1).equals("R")) continue;
            types.add(c.group(1));
            spans.add(new int[]{c.end()});
        }
        for (int i = 0; i < types.size(); i++) {
            // A class's span runs up to the next class header, so a field is credited to the
            // nearest header before it.
            int end = i + 1 < spans.size() ? spans.get(i + 1)[0] : text.length();
            String type = types.get(i);
            if (type.equals("styleable")) continue;
            Matcher m = FIELD.matcher(text.substring(spans.get(i)[0], end));
            while (m.find()) {
                String v = m.group(2);
                // Hex goes through parseUnsignedInt so that values above 0x7fffffff still fit.
                // Decimal is read as a long and narrowed, e.g. 2130903043 gives 0x7f030003.
                int id = v.startsWith("0x") ? Integer.parseUnsignedInt(v.substring(2), 16) : (int) Long.parseLong(v);
                // Ids outside package 0x7f, such as framework ids under 0x01, are ignored.
                if ((id >>> 24) != 0x7f) continue;
                tree.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), id);
            }
        }
        return pkg;
    }

    // ---- what a res folder defines: type -> (R field name -> resource name) ----
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    /**
     * For file-based types, the type is the folder name before its first dash (layout-land gives
     * layout) and the name is the file name before its first dot (foo.9.png gives foo). Values
     * folders go to collectValues.
     */
    static void collectDefined(Path res, Map<String, Map<String, String>> defined) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                String qualified = dir.getFileName().toString();
                String type = qualified.split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        String file = f.getFileName().toString();
                        if (!type.equals("values")) {
                            String name = file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.'));
                            defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name, name);
                            continue;
                        }
                        collectValues(Files.readString(f), defined);
                    }
                }
            }
        }
    }

    /**
     * Group 1 is the closing slash, group 2 the tag, group 3 the attributes and group 4 the
     * self-closing slash.
     */
    static final Pattern TAG = Pattern.compile("<(/?)([\\w-]+)([^>]*?)(/?)>");

    static void collectValues(String text, Map<String, Map<String, String>> defined) {
        // Comments are removed first, so resources that are commented out are not counted.
        text = text.replaceAll("(?s)<!--.*?-->", "");
        // only children of <resources> define resources, and attrs with a format inside a declare-styleable
        List<String> open = new ArrayList<>();
        Matcher m = TAG.matcher(text);
        while (m.find()) {
            String tag = m.group(2), attrs = m.group(3);
            if (m.group(1).equals("/")) {
                // A closing tag on an empty stack is ignored.
                if (!open.isEmpty()) open.remove(open.size() - 1);
                continue;
            }
            boolean selfClosing = m.group(4).equals("/");
            String parent = open.isEmpty() ? "" : open.get(open.size() - 1);
            // A self-closing tag never opens a level, so the stack is left as it was.
            if (!selfClosing) open.add(tag);
            boolean top = parent.equals("resources");
            if (!top && !(parent.equals("declare-styleable") && tag.equals("attr"))) continue;
            Matcher n = NAME.matcher(attrs);
            if (!n.find()) continue;
            String name = n.group(1);
            // Names with the android: prefix refer to framework resources and define nothing here.
            if (name.startsWith("android:")) continue;
            String type;
            switch (tag) {
                case "string-array": case "integer-array": type = "array"; break;
                case "item": {
                    Matcher t = TYPE.matcher(attrs);
                    // An item without a type attribute is not counted.
                    if (!t.find()) continue;
                    type = t.group(1);
                    break;
                }
                case "declare-styleable": case "eat-comment": case "public": case "java-symbol": case "skip": continue;
                case "attr":
                    // Inside a declare-styleable, a self-closing attr without a format only refers
                    // to an attr defined elsewhere. One with a format, or with enum or flag
                    // children, defines the attr.
                    if (!top && !attrs.contains("format=") && selfClosing) continue;
                    type = "attr";
                    break;
                default: type = tag;
            }
            // Dots and colons become underscores to form the R field key, and the original name is
            // kept as the value.
            defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_').replace(':', '_'), name);
        }
    }

    // ---- symbols that the AAR's code reads and aapt v1 cannot make ----
    static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Unlike FIELD, this also matches int[] fields and needs no value on the line, so styleable
     * arrays are counted.
     */
    static final Pattern R_FIELD = Pattern.compile("public static (?:final )?int(?:\\[\\])? (\\w+)\\s*=");

    /**
     * Does nothing without a package, an R.txt or a generated R.java. Otherwise it adds to each
     * class a declaration for each R.txt entry whose class and name are missing.
     */
    static void addMissingSymbols(Path aar, Path gen) throws IOException {
        Path rtxt = aar.resolve("R.txt");
        String pkg = packageOf(aar.resolve("AndroidManifest.xml"));
        if (pkg == null || !Files.exists(rtxt)) return;
        Path rjava = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        if (!Files.exists(rjava)) return;
        String text = Files.readString(rjava);
        Map<String, Set<String>> fields = new TreeMap<>();
        String type = null;
        // Works line by line: a field belongs to the last class header seen before it.
        for (String line : text.split("\n")) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = R_FIELD.matcher(line);
            if (type != null && f.find()) fields.computeIfAbsent(type, k -> new TreeSet<>()).add(f.group(1));
        }
        Map<String, StringBuilder> missing = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // Each R.txt line reads kind, class, name and value; the limit of 4 keeps a value such
            // as "{ 0x1, 0x2 }" in one part, and shorter lines are skipped.
            String[] parts = line.split(" ", 4);
            if (parts.length < 4 || fields.getOrDefault(parts[1], Set.of()).contains(parts[2])) continue;
            String kind = parts[0], name = parts[2];
            // The value from R.txt is not used: an int[] gets an empty array and every other kind
            // gets 0.
            String value = kind.equals("int[]") ? "{ }" : "0";
            // The android lStar styleable index copies the value of the generated
            // ColorStateListItem_lStar field when there is one.
            if (name.equals("ColorStateListItem_android_lStar")) {
                Matcher l = Pattern.compile("ColorStateListItem_lStar\\s*=\\s*(\\w+);").matcher(text);
                if (l.find()) value = l.group(1);
            }
            // Recording the added name makes a later duplicate line of R.txt be skipped.
            fields.computeIfAbsent(parts[1], k -> new TreeSet<>()).add(name);
            missing.computeIfAbsent(parts[1], k -> new StringBuilder())
                    .append("        public static ").append(kind).append(' ').append(name).append(" = ").append(value).append(";\n");
        }
        for (var e : missing.entrySet()) {
            String classHead = "public static final class " + e.getKey() + " {";
            int at = text.indexOf(classHead);
            // A class aapt did not generate is inserted before the last closing brace in the file,
            // which closes R.
            if (at < 0) {
                int last = text.lastIndexOf('}');
                text = text.substring(0, last) + "    " + classHead + "\n" + e.getValue() + "    }\n" + text.substring(last);
            } else {
                // The +1 steps over the line break that follows the class header.
                int insert = at + classHead.length() + 1;
                text = text.substring(0, insert) + e.getValue() + text.substring(insert);
            }
        }
        if (!missing.isEmpty()) Files.writeString(rjava, text);
    }

    /**
     * Deletes in reverse path order so that children go before their folders; an IOException is
     * rethrown unchecked from the lambda.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            s.sorted(Comparator.reverseOrder()).forEach(x -> {
                try {
                    Files.delete(x);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
