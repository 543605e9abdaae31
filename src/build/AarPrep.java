/*
 * Build helper for the Maven-only Android build (see RECIPE.md). Run by exec-maven-plugin in the
 * generate-sources phase as a JDK single-file program:  java src/build/AarPrep.java --key=value ...
 * No dependencies beyond the JDK; needs Debian's `aapt` and framework-res.apk (android-framework-res).
 *
 *  1. unpacks every AAR that maven-dependency-plugin copied into --aars/<scope>/ and merges its
 *     classes.jar (+ libs/*.jar) into target/classes (compile/runtime scope) or target/test-classes
 *     (test scope) - that is how the AAR classes reach kotlinc, javac and surefire;
 *  2. copies each AAR's res/ into --work, rewritten so that the Android 10 `aapt` accepts it:
 *       - <id name="x"/>            -> <item type="id" name="x"/>
 *       - references to android:* attributes/resources that the API-29 framework-res.apk lacks
 *         (e.g. android:lStar) are dropped, and res dirs qualified -vNN with NN > 29 are skipped;
 *  3. links app res + all library res with one `aapt package` call into --apk (the binary resource
 *     table Robolectric loads) and writes R.java for the app package and, with --extra-packages,
 *     for every library package (same ids as the table, so library R lookups work at run time).
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Shared static state: main fills opt, then readFramework fills fwApi and fwPublic, which every
 * later resource check reads, so it must run before sanitizeRes; dropped is only a counter for the
 * summary.
 */
public class AarPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Parses a "spec resource" line of the aapt resource dump: group 1 is the type, group 2 the
     * name (dots allowed), group 3 the hex flags.
     */
    static final Pattern FW_SPEC = Pattern.compile("^\\s*spec resource 0x[0-9a-f]+ android:(\\w+)/([\\w.]+): flags=0x([0-9a-f]+)");
    static final Pattern FW_REF = Pattern.compile("[@?]\\*?android:(?:(\\w+)/)?([\\w.]+)");
    /**
     * Captures a -vNN qualifier anywhere in a dir name, e.g. "values-night-v31" gives 31; the
     * trailing - or end of name keeps it to a whole segment.
     */
    static final Pattern V_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");

    static Map<String, String> opt = new HashMap<>();
    /**
     * Entries are type/name for each spec line whose flags have bit 0x40000000 set; both fw*
     * checks only test membership here.
     */
    static Set<String> fwPublic = new HashSet<>();   // "attr/lStar", "color/black", ...
    static int fwApi;
    /**
     * Counts skipped res dirs plus every removed element and attribute.
     */
    static int dropped;

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int eq = a.indexOf('=');
            // The split is at the first '=', so "--x=a=b" stores x with value a=b; a repeated key
            // overwrites the earlier value.
            if (!a.startsWith("--") || eq < 0) throw new IllegalArgumentException("bad argument " + a);
            opt.put(a.substring(2, eq), a.substring(eq + 1));
        }
        // path() exits when a key is missing, so all six are required, and each is made absolute.
        Path aars = path("aars"), classes = path("classes"),
             testClasses = path("test-classes"), work = path("work"), gen = path("gen"), apk = path("apk");
        String aapt = opt.get("aapt"), framework = opt.get("framework");
        long t0 = System.currentTimeMillis();

        // Checked before anything is deleted or unpacked, so a missing framework file leaves the
        // outputs as they were.
        if (!Files.isRegularFile(Path.of(framework)))
            die("framework resources not found: " + framework + "  (apt-get install -y aapt android-framework-res)");
        readFramework(aapt, framework);

        // work and gen are wiped so unpacked AARs and R.java from an earlier run are not linked
        // again; the class dirs are only created, never cleared.
        deleteTree(work); deleteTree(gen);
        Files.createDirectories(work); Files.createDirectories(gen);
        Files.createDirectories(classes); Files.createDirectories(testClasses);
        Files.createDirectories(apk.getParent());

        // maven-dependency-plugin (useSubDirectoryPerScope) wrote aars/compile, aars/runtime, aars/test
        List<Path> main = concat(listAars(aars.resolve("compile")), listAars(aars.resolve("runtime")));
        // AARs are matched by file name only: a test-scope AAR with the same file name as a main
        // one is treated as main and skipped from testOnly.
        Set<String> mainNames = main.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testOnly = listAars(aars.resolve("test")).stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Map<String, String> classOwner = new HashMap<>();
        // Main AARs come first, so in the shared classOwner map a class supplied by a main AAR is
        // never written by a test-only AAR into test-classes.
        for (Path aar : concat(main, testOnly)) {
            boolean isTest = !mainNames.contains(aar.getFileName().toString());
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve(name);
            unzip(aar, dir);
            Path out = isTest ? testClasses : classes;
            if (Files.isRegularFile(dir.resolve("classes.jar"))) mergeJar(dir.resolve("classes.jar"), out, name, classOwner);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs))
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path j : s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList()))
                        mergeJar(j, out, name, classOwner);
                }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path rtxt = dir.resolve("R.txt");
            // An absent or empty R.txt means no symbols, so no R class is requested for that
            // library.
            boolean hasSymbols = Files.isRegularFile(rtxt) && Files.size(rtxt) > 0;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = dir.resolve("res-aapt");
                sanitizeRes(res, fixed);
                // sanitizeRes may skip every subdir (say only values-v31 against an API 29
                // framework), leaving res-aapt missing or empty, so it is not linked.
                if (Files.isDirectory(fixed) && hasFiles(fixed)) libRes.add(fixed);
            }
            // Needs both a manifest package and symbols; the TreeSet removes duplicates and keeps
            // the names sorted.
            if (pkg != null && hasSymbols) packages.add(pkg);
        }

        // one aapt call: app res wins over library res (first -S has priority); all ids are final
        String appPkg = manifestPackage(path("manifest"));
        if (opt.get("app-extra-packages") != null) packages.addAll(List.of(opt.get("app-extra-packages").split(":")));
        // The app package already gets its R through -M, so it is kept out of the extra list.
        packages.remove(appPkg);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", opt.get("manifest"), "-I", framework, "-J", gen.toString(), "-F", apk.toString(),
                "-S", opt.get("res")));
        // Library dirs follow in AAR processing order, so the earlier library has priority over a
        // later one.
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        String assets = opt.get("assets");
        // Optional: a missing path or one that is not a directory is not passed.
        if (assets != null && Files.isDirectory(Path.of(assets))) { cmd.add("-A"); cmd.add(assets); }
        // run exits on a nonzero aapt exit, so the summary prints only after a successful link.
        run(cmd);

        System.out.printf("[AarPrep] %d main + %d test AARs unpacked, %d res dirs linked (%d library items dropped for aapt/API %d), "
                + "R for %s + %d library packages, %d ms%n", main.size(), testOnly.size(), libRes.size(), dropped, fwApi,
                appPkg, packages.size(), System.currentTimeMillis() - t0);
    }

    // ---------------------------------------------------------------- framework resources
    static void readFramework(String aapt, String framework) throws Exception {
        // The last sdkVersion line wins; with none, fwApi stays 0 and the check below exits.
        for (String line : capture(List.of(aapt, "dump", "badging", framework))) {
            Matcher m = Pattern.compile("^sdkVersion:'(\\d+)'").matcher(line);
            if (m.find()) fwApi = Integer.parseInt(m.group(1));
        }
        for (String line : capture(List.of(aapt, "dump", "resources", framework))) {
            Matcher m = FW_SPEC.matcher(line);
            if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) fwPublic.add(m.group(1) + "/" + m.group(2));
        }
        // An unread API level or an empty set means the dump was not understood, and every later
        // filter would misjudge references.
        if (fwApi == 0 || fwPublic.isEmpty()) die("could not read " + framework + " with " + aapt);
    }

    static boolean fwKnownAttr(String name) { return fwPublic.contains("attr/" + name); }

    /** true if every @android:... / ?android:... reference in s names a public framework resource */
    static boolean fwRefsOk(String s) {
        // Also covers the empty string DOM getAttribute gives for an absent attribute, so callers
        // pass values unchecked.
        if (s == null || !s.contains("android:")) return true;
        Matcher m = FW_REF.matcher(s);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            // One unknown reference fails the whole string, so the caller drops the entire element
            // or attribute.
            if (!fwPublic.contains(type + "/" + m.group(2))) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- resources
    static void sanitizeRes(Path res, Path out) throws Exception {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : dirs.sorted().collect(Collectors.toList())) {
                if (!Files.isDirectory(d)) continue;
                String dn = d.getFileName().toString();
                Matcher v = V_QUALIFIER.matcher(dn);
                // For example drawable-v31 with fwApi 29 is skipped whole and counted once;
                // drawable-v21 is kept.
                if (v.find() && Integer.parseInt(v.group(1)) > fwApi) { dropped++; continue; }
                boolean values = dn.equals("values") || dn.startsWith("values-");
                try (Stream<Path> files = Files.list(d)) {
                    for (Path f : files.sorted().collect(Collectors.toList())) {
                        // Keeps res's layout: res/layout/a.xml becomes res-aapt/layout/a.xml.
                        Path target = out.resolve(dn).resolve(f.getFileName().toString());
                        Files.createDirectories(target.getParent());
                        if (f.toString().endsWith(".xml")) fixXml(f, target, values);
                        else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void fixXml(Path in, Path out, boolean values) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Needed so getNamespaceURI in fixElement sees the android namespace on prefixed
        // attributes.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(in.toFile());
        boolean changed = values ? fixValues(doc) : fixElement(doc.getDocumentElement());
        // An unchanged file is copied byte for byte, keeping its formatting; only changed
        // documents are re-serialized.
        if (!changed) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); return; }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream os = Files.newOutputStream(out)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
    }

    static boolean fixValues(Document doc) {
        boolean changed = false;
        Element root = doc.getDocumentElement();
        // children returns a snapshot, so replacing or removing e while looping skips no siblings.
        for (Element e : children(root)) {
            // aapt2 shorthand that aapt (v1) does not know
            if (e.getTagName().equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                // Only the name is carried over to the item element.
                item.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(item, e);
                changed = true;
                continue;
            }
            if (!fwRefsOk(ownText(e)) || !fwRefsOk(e.getAttribute("parent"))) {
                root.removeChild(e); dropped++; changed = true; continue;
            }
            // Again a snapshot, so removing a child of e mid-loop is fine.
            for (Element c : children(e)) {     // <declare-styleable><attr name="android:x"/>, <style><item name="android:x">
                String n = c.getAttribute("name");
                // substring(8) strips "android:", so "android:lStar" is checked as "attr/lStar".
                boolean bad = n.startsWith("android:") && !fwKnownAttr(n.substring(8));
                if (bad || !fwRefsOk(ownText(c))) { e.removeChild(c); dropped++; changed = true; }
            }
        }
        return changed;
    }

    static boolean fixElement(Element e) {      // layouts, drawables, color state lists, ...
        boolean changed = false;
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because the NamedNodeMap is live: removing item i shifts only indices
        // already visited.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            boolean bad = ANDROID_NS.equals(a.getNamespaceURI()) && !fwKnownAttr(a.getLocalName());
            if (bad || !fwRefsOk(a.getValue())) { e.removeAttributeNode(a); dropped++; changed = true; }
        }
        // |= still calls fixElement on every child and keeps true once any element at any depth
        // changed.
        for (Element c : children(e)) changed |= fixElement(c);
        return changed;
    }

    /**
     * Only direct text nodes are joined, which is why fixValues checks each child's own text
     * separately.
     */
    static String ownText(Element e) {
        StringBuilder b = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Text) b.append(n.getNodeValue());
        return b.toString();
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.isRegularFile(manifest)) return null;
        // The package attribute is read by regex, not by an XML parser; the \s before package
        // stops a name like xpackage from matching.
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- zips
    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path t = dest.resolve(e.getName()).normalize();
                // Normalizing and then testing the prefix rejects entries such as ../x that would
                // land outside dest, ending the unzip with an IOException.
                if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** extract a jar into a class directory, warning about entries that two AARs both provide */
    static void mergeJar(Path jar, Path dest, String owner, Map<String, String> seen) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directory entries, the jar manifest and module-info.class are never merged.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
                String prev = seen.putIfAbsent(n, owner);
                // A repeat under the same owner, e.g. one entry in both classes.jar and a libs jar
                // of one AAR, is skipped without a warning.
                if (prev != null && !prev.equals(owner))
                    System.out.println("[AarPrep] WARNING: " + n + " is in both " + prev + " and " + owner + " (keeping the first)");
                if (prev != null) continue;
                Path t = dest.resolve(n).normalize();
                if (!t.startsWith(dest)) throw new IOException("bad entry " + n + " in " + jar);
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- misc
    static Path path(String key) {
        String v = opt.get(key);
        if (v == null) die("missing --" + key + "=...");
        return Path.of(v).toAbsolutePath();
    }

    static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted so processing order, and with it which AAR wins a clash, is stable.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static <T> List<T> concat(List<T> a, List<T> b) { List<T> l = new ArrayList<>(a); l.addAll(b); return l; }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parent dirs, so each dir is empty when
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static List<String> capture(List<String> cmd) throws Exception {
        Process p;
        // stderr is merged so one reader drains both streams and failure text lands in the die
        // message.
        try { p = new ProcessBuilder(cmd).redirectErrorStream(true).start(); }
        catch (IOException e) { die("cannot run " + cmd.get(0) + " (apt-get install -y aapt android-framework-res): " + e.getMessage()); return null; }
        List<String> lines;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            // All output is read before waitFor, so the child cannot stall on a full pipe.
            lines = r.lines().collect(Collectors.toList());
        }
        if (p.waitFor() != 0) die(String.join(" ", cmd) + " failed:\n" + String.join("\n", lines));
        return lines;
    }

    static void run(List<String> cmd) throws Exception {
        List<String> out = capture(cmd);
        for (String l : out) if (!l.isBlank()) System.out.println("[aapt] " + l);
    }

    static void die(String msg) {
        System.err.println("[AarPrep] ERROR: " + msg);
        System.exit(1);
    }
}
