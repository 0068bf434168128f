/*
 * Turns an Android library project into inputs for a plain JVM build with Robolectric tests. main
 * sets tool first, because each AAR's unpack stamp and the aapt fingerprint both contain it. It
 * then copies the sources, unpacks every AAR into target/aars, and mirrors the AARs' jars into
 * target/classes and target/test-classes. aapt runs only when its outputs are missing or the
 * fingerprint differs from aapt.stamp; ResFixer's res-fixed copies feed one aapt run, whose R.txt
 * ids writeLibraryRs copies into one R class per AAR package. The static fw set is filled once and
 * shared by all ResFixer runs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android step of the Maven build (generate-sources), run as `java build/AndroidBuild.java MAIN_AARS TEST_AARS`
 * (files written by maven-dependency-plugin build-classpath). It joins the sources (src/main/java minus unjoined.txt),
 * unpacks the AARs (classes into target/classes or target/test-classes), fixes their res for aapt v1, runs aapt,
 * writes an R class per AAR package and Robolectric's test_config.properties.
 */
public class AndroidBuild {
    static final String ANDROID = "http://schemas.android.com/apk/res/android", AUTO = "http://schemas.android.com/apk/res-auto",
            AAPT_NS = "http://schemas.android.com/aapt", XMLNS = "http://www.w3.org/2000/xmlns/";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk", MANIFEST = "src/main/AndroidManifest.xml";
    static final Set<String> RENAMED = Set.of("lStar"); // android: attrs newer than API 29 that become local attrs
    static final Path T = Path.of("target"), AARS = T.resolve("aars"), GEN = T.resolve("generated-sources");
    static final Set<String> fw = new HashSet<>(); // public framework resources, "type/name"
    /**
     * Hex of Arrays.hashCode over this file's bytes, so editing this build file redoes every AAR
     * unpack and the aapt step.
     */
    static String tool;

    record Aar(Path dir, boolean test) {}

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        tool = Integer.toHexString(Arrays.hashCode(Files.readAllBytes(Path.of("build/AndroidBuild.java"))));
        List<Path> main = readList(args[0]), test = readList(args[1]);
        // A path listed on both classpaths is unpacked once, as a main AAR, so its classes land
        // only in target/classes.
        test.removeAll(main);
        joinSources();
        List<Aar> aars = new ArrayList<>();
        for (Path p : main) aars.add(unpack(p, false));
        for (Path p : test) aars.add(unpack(p, true));
        syncClasses(T.resolve("classes"), aars.stream().filter(a -> !a.test).toList());
        syncClasses(T.resolve("test-classes"), aars.stream().filter(Aar::test).toList());
        String pkg = parse(Path.of(MANIFEST)).getDocumentElement().getAttribute("package");
        String stamp = fingerprint(aars);
        Path stampFile = T.resolve("aapt.stamp"), rtxt = T.resolve("rtxt/R.txt");
        boolean done = Files.exists(GEN.resolve("r/" + pkg.replace('.', '/') + "/R.java")) && Files.exists(T.resolve("resources.ap_"));
        // aapt reruns unless the app R.java, resources.ap_ and R.txt all exist and the saved stamp
        // equals the new fingerprint; a missing stamp file reads as empty, which never equals a
        // fingerprint because every fingerprint starts with tool.
        if (!(done && Files.exists(rtxt) && stamp.equals(read(stampFile)))) {
            aapt(aars);
            writeLibraryRs(aars, pkg, rtxt);
            // Saved only after both steps succeed, so a failed run is repeated next time.
            Files.writeString(stampFile, stamp);
        }
        // The config sits under test-classes, which syncClasses has just cleared of every file not
        // taken from a jar, so it must be written again on every run.
        Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + Path.of(MANIFEST).toAbsolutePath() + "\nandroid_resource_apk="
                + T.resolve("resources.ap_").toAbsolutePath() + "\nandroid_custom_package=" + pkg + "\n");
        System.out.printf("AndroidBuild: %d AARs in %.1f s%n", aars.size(), (System.currentTimeMillis() - t0) / 1000.0);
    }

    /**
     * Splits a classpath file on File.pathSeparator; a missing or blank file gives an empty list,
     * and the list stays mutable because main calls removeAll on it.
     */
    static List<Path> readList(String file) throws IOException {
        String s = read(Path.of(file)).trim();
        return s.isEmpty() ? new ArrayList<>() : Arrays.stream(s.split(File.pathSeparator)).map(Path::of).collect(Collectors.toList());
    }

    static String read(Path p) throws IOException { return Files.exists(p) ? Files.readString(p) : ""; }

    /** Copies src/main/java minus the paths (or folder prefixes) in unjoined.txt to target/generated-sources/joined. */
    static void joinSources() throws IOException {
        Path src = Path.of("src/main/java"), out = GEN.resolve("joined");
        // Cleared first so sources deleted, or newly listed in unjoined.txt, do not survive from
        // an earlier run.
        deleteTree(out);
        // Entries are trimmed, lose a leading ./, and skip blanks and # comments; they are
        // compared with paths that start with src/main/java/.
        List<String> skip = read(Path.of("unjoined.txt")).lines().map(String::trim).map(l -> l.startsWith("./") ? l.substring(2) : l)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).toList();
        if (!Files.isDirectory(src)) return;
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = "src/main/java/" + src.relativize(f).toString().replace('\\', '/');
                // Only .kt and .java files are copied. An entry skips the exact file or everything
                // under it as a folder: src/main/java/R skips src/main/java/R/EntryMode.kt but not
                // src/main/java/Rx/A.kt.
                if (!(rel.endsWith(".kt") || rel.endsWith(".java"))
                        || skip.stream().anyMatch(s -> rel.equals(s) || rel.startsWith(s.endsWith("/") ? s : s + "/")))
                    continue;
                Path to = out.resolve(src.relativize(f));
                Files.createDirectories(to.getParent());
                Files.copy(f, to, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    /** Unzips an AAR into target/aars/NAME and fixes its res into res-fixed, unless done for this AAR and tool already. */
    static Aar unpack(Path aar, boolean test) throws Exception {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = AARS.resolve(name), stamp = dir.resolve(".stamp");
        // A change to the AAR's path, size, modification time or to tool gives a new id and a
        // fresh extraction.
        String id = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis() + " " + tool;
        if (!id.equals(read(stamp))) {
            // Cleared before extracting so files from an earlier version of the AAR cannot remain;
            // keep is null, so every entry is extracted.
            deleteTree(dir);
            unzip(aar, dir, null);
            if (Files.isDirectory(dir.resolve("res"))) new ResFixer(dir.resolve("res"), dir.resolve("res-fixed")).run();
            Files.writeString(stamp, id);
        }
        return new Aar(dir, test);
    }

    /** Extracts zip entries (all, or those accepted by `keep`, whose names it adds to) into `out`, skipping unchanged files. */
    static void unzip(Path zip, Path out, Set<String> keep) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory() || n.contains("..")) continue;
                if (keep != null) {
                    if (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)|(.*/)?module-info\\.class")) continue;
                    keep.add(n);
                }
                Path to = out.resolve(n);
                // In keep mode, an existing file with the entry's size and time is left alone.
                // This works because each extracted file's time is set to the entry's time below;
                // an unknown size of -1 never matches, so such entries are rewritten.
                if (keep != null && Files.exists(to) && Files.size(to) == e.getSize() && Files.getLastModifiedTime(to).toMillis() == e.getTime()) continue;
                Files.createDirectories(to.getParent());
                try (InputStream in = z.getInputStream(e)) { Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING); }
                if (e.getTime() >= 0) Files.setLastModifiedTime(to, FileTime.fromMillis(e.getTime()));
            }
        }
    }

    /** Puts the AARs' classes.jar and libs/*.jar content into `out` and deletes every other file there (the app's
     *  classes), so javac recompiles everything and no stale R constant or removed class survives. */
    static void syncClasses(Path out, List<Aar> aars) throws IOException {
        // Relative entry names from all jars of these AARs, with / separators; files under out
        // with any other name are deleted below.
        Set<String> owned = new HashSet<>();
        for (Aar a : aars) {
            List<Path> jars = new ArrayList<>(List.of(a.dir.resolve("classes.jar")));
            if (Files.isDirectory(a.dir.resolve("libs"))) try (Stream<Path> s = Files.list(a.dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path j : jars) if (Files.exists(j)) unzip(j, out, owned);
        }
        if (!Files.isDirectory(out)) return;
        try (Stream<Path> s = Files.walk(out)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                if (!owned.contains(out.relativize(f).toString().replace('\\', '/'))) Files.delete(f);
        }
    }

    /**
     * Cache key for aapt: tool, then the path, size and modification time of each file under the
     * manifest, src/main/res and src/main/assets, sorted so walk order cannot change it, then each
     * AAR's stamp in classpath order.
     */
    static String fingerprint(List<Aar> aars) throws IOException {
        StringBuilder sb = new StringBuilder(tool);
        for (String root : List.of(MANIFEST, "src/main/res", "src/main/assets")) {
            if (!Files.exists(Path.of(root))) continue;
            try (Stream<Path> s = Files.walk(Path.of(root))) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator)
                    sb.append(f).append(Files.size(f)).append(Files.getLastModifiedTime(f).toMillis()).append('\n');
            }
        }
        for (Aar a : aars) sb.append(read(a.dir.resolve(".stamp"))).append('\n');
        return sb.toString();
    }

    static void aapt(List<Aar> aars) throws Exception {
        Path r = GEN.resolve("r");
        // The whole r tree is recreated, so R classes of packages no longer present disappear.
        deleteTree(r);
        Files.createDirectories(r);
        Files.createDirectories(T.resolve("rtxt"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
                "-I", FRAMEWORK, "-F", T.resolve("resources.ap_").toString(), "-J", r.toString(), "--output-text-symbols", T.resolve("rtxt").toString()));
        if (Files.isDirectory(Path.of("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        // The app's res comes first, then each AAR's res-fixed in list order, main AARs before
        // test ones; --auto-add-overlay lets later directories add resources that earlier ones
        // lack.
        for (Aar a : aars) if (Files.isDirectory(a.dir.resolve("res-fixed"))) cmd.addAll(List.of("-S", a.dir.resolve("res-fixed").toString()));
        if (Files.isDirectory(Path.of("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output, with stderr merged in, is read to the end before waitFor so a full pipe cannot
        // stall aapt.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out + "\naapt failed: " + String.join(" ", cmd));
            System.exit(1);
        }
    }

    /** One R per AAR package from the AAR's R.txt, with the ids aapt gave (styleables rebuilt and re-sorted). */
    static void writeLibraryRs(List<Aar> aars, String appPkg, Path rtxt) throws Exception {
        Map<String, Integer> ids = new HashMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            String[] f = l.split(" ");
            // Keeps lines of the form int TYPE NAME ID from the app's R.txt, keyed TYPE/NAME;
            // int[] arrays and styleable index fields are left out because their values are not
            // resource ids.
            if (f.length == 4 && f[0].equals("int") && !f[1].equals("styleable")) ids.put(f[1] + "/" + f[2], Integer.decode(f[3]));
        }
        Map<String, Map<String, Map<String, String>>> rs = new TreeMap<>(); // package -> type -> field -> declaration
        int missing = 0;
        for (Aar a : aars) {
            Path txt = a.dir.resolve("R.txt");
            String pkg = parse(a.dir.resolve("AndroidManifest.xml")).getDocumentElement().getAttribute("package");
            // AARs without resources, and any sharing the app package (whose R aapt already
            // wrote), get no R here; AARs with the same package merge into one R.
            if (!Files.exists(txt) || Files.size(txt) == 0 || pkg.equals(appPkg)) continue;
            Map<String, Map<String, String>> r = rs.computeIfAbsent(pkg, k -> new TreeMap<>());
            List<String> lines = Files.readAllLines(txt);
            for (int i = 0; i < lines.size(); i++) {
                String[] f = lines.get(i).split(" ", 4);
                if (f.length < 4) continue;
                Map<String, String> type = r.computeIfAbsent(f[1], k -> new TreeMap<>());
                if (f[0].equals("int")) {
                    Integer v = ids.get(f[1] + "/" + f[2]);
                    if (v == null) missing++;
                    // A plain field gets the id aapt assigned to the same TYPE/NAME; one absent
                    // from the table is counted and written as 0.
                    type.put(f[2], String.format("public static final int %s = 0x%08x;", f[2], v == null ? 0 : v));
                    continue;
                }
                // int[] styleable NAME { old ids }, followed by its index fields "int styleable NAME_attr idx"
                String name = f[2];
                String[] old = f[3].replaceAll("[{} ]", "").split(",");
                Map<String, Integer> attrIds = new LinkedHashMap<>();
                // Consumes the index fields after the array and advances i so the outer loop skips
                // them; each index points into the AAR's own array to find the attr's old id.
                for (; i + 1 < lines.size() && lines.get(i + 1).startsWith("int styleable " + name + "_"); i++) {
                    String[] g = lines.get(i + 1).split(" ");
                    String attrName = g[2].substring(name.length() + 1);
                    int oldId = Integer.decode(old[Integer.parseInt(g[3])]);
                    // An old id with top byte 1 belongs to the framework package and is kept; any
                    // other attr takes the app's id for attr/NAME, so Foo_bar looks up attr/bar.
                    Integer id = oldId >>> 24 == 1 ? Integer.valueOf(oldId) : ids.get("attr/" + attrName);
                    // An android_ field for a RENAMED attr takes the local attr's id instead,
                    // matching ResFixer's turning android:lStar into a local lStar.
                    if (oldId >>> 24 == 1 && attrName.startsWith("android_") && RENAMED.contains(attrName.substring(8))) id = ids.get("attr/" + attrName.substring(8));
                    if (id == null) { missing++; id = 0; }
                    attrIds.put(g[2], id);
                }
                // The array is rebuilt in ascending id order without duplicates, and each index
                // field becomes its id's position: ids 0x7f030005 and 0x01010001 give {0x01010001,
                // 0x7f030005}, so that field is 1. Missing ids, all 0, share one slot.
                List<Integer> sorted = attrIds.values().stream().distinct().sorted().toList();
                type.put(name, "public static final int[] " + name + " = {" + sorted.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", ")) + "};");
                attrIds.forEach((field, id) -> type.put(field, "public static final int " + field + " = " + sorted.indexOf(id) + ";"));
            }
        }
        for (var e : rs.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            e.getValue().forEach((type, fields) -> {
                sb.append("  public static final class ").append(type).append(" {\n");
                fields.values().forEach(d -> sb.append("    ").append(d).append('\n'));
                sb.append("  }\n");
            });
            Path f = GEN.resolve("r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n"));
        }
        if (missing > 0) System.out.println("AndroidBuild: " + missing + " library R entries not in the resource table (set to 0)");
    }

    /** A copy of one AAR's res that aapt v1 accepts. */
    static class ResFixer {
        final Path in, out;
        /**
         * Macro name to its text, gathered from every file of this AAR before any file is fixed.
         */
        final Map<String, String> macros = new HashMap<>();
        final Set<String> refIds = new TreeSet<>(), valueIds = new HashSet<>();
        /**
         * ID_REF's possessive name plus (?!:) rejects a name followed directly by ':' instead of
         * matching a shorter piece of it.
         */
        static final Pattern MACRO = Pattern.compile("@macro/([\\w.]+)"), ID_REF = Pattern.compile("@id/([\\w.]++)(?!:)");
        int extracted;

        ResFixer(Path in, Path out) { this.in = in; this.out = out; }

        void run() throws Exception {
            if (fw.isEmpty()) loadFramework();
            Map<Path, Document> docs = new LinkedHashMap<>();
            try (Stream<Path> dirs = Files.list(in)) {
                for (Path d : (Iterable<Path>) dirs.sorted()::iterator) {
                    Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
                    // A directory whose qualifiers include -vN with N of 30 or more is left out
                    // whole: layout-sw600dp-v30 is skipped, values-v29 is kept.
                    if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue; // aapt v1 knows API 29
                    try (Stream<Path> files = Files.list(d)) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            Path to = out.resolve(in.relativize(f));
                            Files.createDirectories(to.getParent());
                            // XML outside raw directories is parsed and held, keyed by its output
                            // path; every other file is copied unchanged right away.
                            if (f.toString().endsWith(".xml") && !d.getFileName().toString().startsWith("raw")) docs.put(to, parse(f));
                            else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            // Every macro is gathered before any expansion, so a file may use a macro defined in
            // another; the macro elements are removed from the output.
            for (Document doc : docs.values()) // collect macros first
                for (Element e : children(doc.getDocumentElement(), "macro")) {
                    macros.put(e.getAttribute("name"), e.getTextContent().trim());
                    e.getParentNode().removeChild(e);
                }
            for (var e : docs.entrySet()) {
                boolean values = e.getKey().getParent().getFileName().toString().startsWith("values");
                // fix runs before extract, so the children moved out of aapt:attr are already
                // expanded and cleaned when written.
                fix(e.getValue().getDocumentElement(), values);
                extract(e.getKey(), e.getValue());
                write(e.getValue(), e.getKey());
            }
            refIds.removeAll(valueIds);
            if (!refIds.isEmpty()) { // declare @id/ references, which aapt v1 wants defined before use
                Files.createDirectories(out.resolve("values"));
                Files.writeString(out.resolve("values/aapt_ids.xml"), "<resources>\n" + refIds.stream()
                        .map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
            }
        }

        /**
         * Works on one element, then its subtree. attrs returns a snapshot, so attributes can be
         * removed inside the loop.
         */
        void fix(Element el, boolean values) {
            for (Attr a : attrs(el)) {
                String v = expand(a.getValue());
                if (!v.equals(a.getValue())) a.setValue(v);
                scanIds(v);
                // Only android: attributes missing from the public framework list are touched:
                // they are removed, and a RENAMED one is set again in the res-auto namespace,
                // declaring xmlns:auto on the root when no prefix is bound.
                if (!ANDROID.equals(a.getNamespaceURI()) || fw.contains("attr/" + a.getLocalName())) continue;
                el.removeAttributeNode(a);
                if (RENAMED.contains(a.getLocalName())) {
                    String prefix = el.lookupPrefix(AUTO);
                    if (prefix == null) el.getOwnerDocument().getDocumentElement().setAttributeNS(XMLNS, "xmlns:" + (prefix = "auto"), AUTO);
                    el.setAttributeNS(AUTO, prefix + ":" + a.getLocalName(), v);
                }
            }
            String tag = el.getTagName(), name = el.getAttribute("name");
            if (values) {
                // Both <id name=x/> and <item type=id> end up as <item type=id>, and the name
                // counts as declared; a dimen ending in %, such as 50%, becomes a fraction item.
                if (tag.equals("id") || tag.equals("item") && el.getAttribute("type").equals("id")) {
                    el = rename(el, "item");
                    el.setAttribute("type", "id");
                    valueIds.add(name);
                } else if (tag.equals("dimen") && el.getTextContent().trim().endsWith("%")) {
                    el = rename(el, "item");
                    el.setAttribute("type", "dimen");
                    el.setAttribute("format", "fraction");
                } else if ((tag.equals("attr") || tag.equals("item")) && name.startsWith("android:")) {
                    String local = name.substring(8);
                    if (tag.equals("attr")) el.removeAttribute("format");
                    if (!fw.contains("attr/" + local)) {
                        Node parent = el.getParentNode();
                        if (RENAMED.contains(local) && (tag.equals("item") || children((Element) parent, "attr").stream().noneMatch(s -> s.getAttribute("name").equals(local))))
                            el.setAttribute("name", local);
                        else { parent.removeChild(el); return; }
                    }
                }
            }
            for (Node c = el.getFirstChild(); c != null; ) {
                // next is taken before recursing because fix may remove c from its parent, which
                // would end the sibling walk.
                Node next = c.getNextSibling();
                if (c instanceof Element ce) fix(ce, values);
                else if (c instanceof Text t) { String v = expand(t.getData()); if (!v.equals(t.getData())) t.setData(v); scanIds(v); }
                c = next;
            }
        }

        String expand(String v) {
            for (int n = 0; n < 10 && v.contains("@macro/"); n++)
                v = MACRO.matcher(v).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            return v;
        }

        void scanIds(String v) { Matcher m = ID_REF.matcher(v); while (m.find()) if (m.start() == 0 || v.charAt(m.start() - 1) != '+') refIds.add(m.group(1)); }

        /** Moves each <aapt:attr name="X"><child/></aapt:attr> into its own file beside `file`, referenced by attribute X. */
        void extract(Path file, Document doc) throws Exception {
            // The NodeList is live and in document order; walking from the end means a removal
            // never shifts an index still to visit, and an inner aapt:attr is already replaced
            // when its outer one is copied.
            NodeList l = doc.getElementsByTagNameNS(AAPT_NS, "attr");
            for (int i = l.getLength() - 1; i >= 0; i--) { // innermost last in document order: extract from the end
                Element a = (Element) l.item(i), parent = (Element) a.getParentNode(), child = children(a, null).get(0);
                String type = file.getParent().getFileName().toString().split("-")[0];
                // The type is the directory name before the first '-', so drawable-v24/ic_foo.xml
                // with counter 0 gives @drawable/ic_foo__0, written beside the source in the
                // output tree.
                String base = file.getFileName().toString().replaceFirst("\\.xml$", "") + "__" + extracted++;
                Document d = DBF.newDocumentBuilder().newDocument();
                Element root = (Element) d.importNode(child, true);
                d.appendChild(root);
                for (Attr ns : attrs(doc.getDocumentElement())) if (XMLNS.equals(ns.getNamespaceURI())) root.setAttributeNS(XMLNS, ns.getName(), ns.getValue());
                write(d, file.resolveSibling(base + ".xml"));
                String an = a.getAttribute("name");
                // The attribute keeps its prefix, with its namespace looked up on the root:
                // name=android:drawable sets android:drawable on the parent; an unprefixed name
                // gets no namespace.
                String ns = an.contains(":") ? doc.getDocumentElement().lookupNamespaceURI(an.substring(0, an.indexOf(':'))) : null;
                parent.setAttributeNS(ns, an, "@" + type + "/" + base);
                parent.removeChild(a);
            }
        }

        static Element rename(Element el, String tag) { return (Element) el.getOwnerDocument().renameNode(el, null, tag); }
    }

    /**
     * Dumps the framework apk's resource table and keeps type/name for each 0x01 entry carrying
     * the flags the pattern requires; output is read before waitFor, and a failed dump or empty
     * set stops the build.
     */
    static void loadFramework() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("spec resource 0x01\\w+ android:(\\w+/[\\w.]+): flags=0x40000000").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) fw.add(m.group(1));
        if (p.waitFor() != 0 || fw.isEmpty()) throw new IllegalStateException("cannot read " + FRAMEWORK);
    }

    static final DocumentBuilderFactory DBF = DocumentBuilderFactory.newInstance();
    static final TransformerFactory TF = TransformerFactory.newInstance();
    static { DBF.setNamespaceAware(true); }

    static Document parse(Path f) throws Exception { return DBF.newDocumentBuilder().parse(f.toFile()); }

    static void write(Document d, Path to) throws Exception {
        Transformer t = TF.newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(d), new StreamResult(to.toFile()));
    }

    /**
     * A snapshot of the attribute map, so callers may remove attributes while looping.
     */
    static List<Attr> attrs(Element e) {
        List<Attr> l = new ArrayList<>();
        for (int i = 0; i < e.getAttributes().getLength(); i++) l.add((Attr) e.getAttributes().item(i));
        return l;
    }

    static List<Element> children(Element e, String tag) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element ce && (tag == null || ce.getTagName().equals(tag))) l.add(ce);
        return l;
    }

    /**
     * Reverse path order deletes children before their directories; a missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) { for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f); }
    }
}
