/*
 * Reads Maven class path lists, keeps their .aar entries, and either copies the AARs' jars into
 * one class tree or drives aapt over their resources. In res mode the steps run in a fixed order.
 * Each AAR is unpacked and its POM read into a Lib, and the unpacked XML is rewritten in place.
 * Next the extra android package is built and the libraries are ordered consumers first. A single
 * aapt run then packages everything against both framework packages, and its combined R.txt
 * supplies the values of every per-library R.java and of ViewIds. ViewIds edits the app's R.java
 * that aapt has just written, so it has to come last.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's AAR and resource step, run as a single source file by `java AarRes.java MODE ...`.
 *
 *   classes OUT LIST...        unpacks classes.jar and libs/*.jar of every AAR named in the LIST files
 *                              (class path files that maven-dependency-plugin wrote) into OUT.
 *   res TARGET MANIFEST RESDIRS ANDROIDALL LIST...
 *                              unpacks the AARs' res/, manifest and R.txt to TARGET/aar, rewrites what Debian's
 *                              aapt 1 cannot read, builds a small "android" package with the framework ids that
 *                              framework-res.apk (API 29) lacks, runs aapt for the app's RESDIRS (a path list,
 *                              the app's own first, then the stand-ins' of stubs/) and the AARs (R.java into
 *                              TARGET/generated-sources/r, resources into TARGET/res/resources.ap_) and writes
 *                              each library's R.java with the symbols of its own R.txt; the app's R also gets
 *                              a class ViewIds, a copy of the ids that the app's own res declares.
 */
public class AarRes {
    /**
     * Used twice: dumped to learn which framework names and type bytes already exist, and passed
     * with -I to both aapt package runs.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] picks the mode; every argument after the fixed ones is a list file, so one run
        // can take several class path lists.
        if (args[0].equals("classes")) {
            classes(Paths.get(args[1]), aars(Arrays.copyOfRange(args, 2, args.length)));
        } else if (args[0].equals("res")) {
            res(Paths.get(args[1]), Paths.get(args[2]), args[3], Paths.get(args[4]),
                    aars(Arrays.copyOfRange(args, 5, args.length)));
        } else {
            throw new IllegalArgumentException("mode: classes or res");
        }
    }

    /**
     * Collects the .aar paths of all list files in list order; a list file that does not exist is
     * skipped, and jar or other entries are dropped.
     */
    static List<Path> aars(String[] lists) throws IOException {
        List<Path> out = new ArrayList<>();
        for (String list : lists) {
            Path p = Paths.get(list);
            if (!Files.exists(p)) continue;
            // trim drops surrounding whitespace such as a trailing newline, so the last path still
            // ends in .aar; an empty file gives one empty string, which fails the test.
            for (String s : Files.readString(p).trim().split(File.pathSeparator)) {
                if (s.endsWith(".aar")) out.add(Paths.get(s));
            }
        }
        return out;
    }

    // ---- classes ----

    static void classes(Path out, List<Path> aars) throws IOException {
        // Every AAR writes into the same OUT tree, so a class present in two jars ends up as the
        // copy from the jar read later.
        Files.createDirectories(out);
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only the main classes.jar and jars bundled under libs/ are taken; res,
                    // manifest and R.txt are left to the res mode.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), out);
                    }
                }
            }
        }
    }

    /**
     * Reads one nested jar straight from the AAR entry's stream, with no temporary file; manifest,
     * signature files and module-info entries are skipped.
     */
    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path t = out.resolve(n);
            Files.createDirectories(t.getParent());
            // Files.copy reads only to the end of the current entry, after which getNextEntry
            // moves on; REPLACE_EXISTING lets a later jar overwrite an entry of the same name.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- res ----

    static class Lib {
        /**
         * name is artifact-version, the folder under target/aar; pkg is the manifest's package
         * attribute, null when absent.
         */
        String name, pkg;
        Path dir, aar;
        boolean hasRes, hasRTxt;
        List<String> deps = new ArrayList<>();
        /**
         * group:artifact key; the group part is empty when no POM lies beside the AAR.
         */
        String ga;
    }

    static void res(Path target, Path manifest, String appRes, Path androidAll, List<Path> aars) throws Exception {
        Path aarDir = target.resolve("aar");
        // Keyed by group:artifact so that consumersFirst can match POM dependencies to unpacked
        // libraries; a path listed twice keeps its first place in the map.
        Map<String, Lib> byGa = new LinkedHashMap<>();
        for (Path aar : aars) {
            Lib lib = unpackRes(aar, aarDir);
            byGa.put(lib.ga, lib);
        }
        // Macros are collected across all libraries before any res folder is rewritten, since one
        // library may use a macro another defines.
        rewriteMacros(byGa.values());
        for (Lib lib : byGa.values()) if (lib.hasRes) rewrite(lib.dir.resolve("res"));

        // Built before the main run, because that run links against it with -I.
        Path ext = androidExt(target.resolve("res/android-ext"), androidAll);

        List<Lib> order = consumersFirst(byGa);
        Path gen = target.resolve("generated-sources/r");
        Path resOut = target.resolve("res");
        Files.createDirectories(gen);
        Files.createDirectories(resOut);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--no-crunch", "-M", manifest.toString()));
        // aapt gives the first -S the highest priority, so the app's own res wins over stubs and
        // libraries; folders in the list that do not exist are skipped.
        for (String dir : appRes.split(File.pathSeparator)) {
            if (Files.isDirectory(Paths.get(dir))) { cmd.add("-S"); cmd.add(dir); }
        }
        List<String> extra = new ArrayList<>();
        for (Lib lib : order) {
            if (!lib.hasRes) continue;
            cmd.add("-S");
            cmd.add(lib.dir.resolve("res").toString());
            // A library with res but no R.txt gets its R.java straight from aapt through
            // --extra-packages; the others get theirs written below from their own symbol list.
            if (!lib.hasRTxt) extra.add(lib.pkg);
        }
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        // --output-text-symbols makes aapt write R.txt into resOut, which is read next for the
        // final ids.
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", ext.toString(), "-J", gen.toString(),
                "-F", resOut.resolve("resources.ap_").toString(), "--output-text-symbols", resOut.toString()));
        run(cmd, null);

        // Each R.txt line is "class type name value", e.g. "int id title 0x7f0b0012" or "int[]
        // styleable Box { 0x7f010001, 0x7f010002 }"; the split limit of 4 keeps an array's spaces
        // in the value, and the key is "id title".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(resOut.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], f[3]);
        }
        // TreeMaps sort packages, classes and fields, so the generated source is the same from run
        // to run; two libraries with the same package merge into one R.
        Map<String, TreeMap<String, TreeMap<String, String>>> perPkg = new TreeMap<>();
        for (Lib lib : order) {
            if (!lib.hasRTxt || lib.pkg == null || Files.size(lib.dir.resolve("R.txt")) == 0) continue;
            TreeMap<String, TreeMap<String, String>> types = perPkg.computeIfAbsent(lib.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(lib.dir.resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                // Short lines are skipped, and a symbol that the merged run did not produce is
                // left out rather than given the library's own build-time id.
                if (f.length < 4) continue;
                String v = values.get(f[1] + " " + f[2]);
                if (v == null) continue;
                // Values come from the merged R.txt, not from the library's file. An int[] value
                // gets "new int[] " in front so that its brace list becomes a legal initializer.
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0].equals("int[]") ? "new int[] " + v : v);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> p : perPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + p.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> t : p.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                    // The field type is read back from that prefix: "new int[] { ... }" gives
                    // int[], anything else int.
                    String type = e.getValue().startsWith("new int[]") ? "int[]" : "int";
                    sb.append("    public static ").append(type).append(' ').append(e.getKey())
                            .append(" = ").append(e.getValue()).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Written into aapt's -J tree at the package's folder path, e.g. a.b.c becomes
            // a/b/c/R.java.
            Path f = gen.resolve(p.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb);
        }
        // Only the first folder of the RESDIRS list, the app's own res, is scanned for ViewIds.
        viewIds(gen, manifest, Paths.get(appRes.split(File.pathSeparator)[0]), values);
    }

    /** The app's code names its own view ids also as R.ViewIds: a copy, in the app's R, of the ids its res declares. */
    static void viewIds(Path gen, Path manifest, Path res, Map<String, String> values) throws IOException {
        // The app's package comes from its manifest; without a package attribute or without a res
        // folder, the R.java stays as aapt wrote it.
        Matcher pk = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!pk.find() || !Files.isDirectory(res)) return;
        Path r = gen.resolve(pk.group(1).replace('.', '/')).resolve("R.java");
        // Both "@+id/name" in any XML and "<item type=\"id\" name=\"name\"" in values count as
        // declarations; the TreeSet drops duplicates and sorts the names.
        Pattern decl = Pattern.compile("@\\+id/(\\w+)|<item type=\"id\" name=\"(\\w+)\"");
        TreeSet<String> names = new TreeSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = decl.matcher(Files.readString(f));
                while (m.find()) names.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
        }
        StringBuilder sb = new StringBuilder("  public static final class ViewIds {\n");
        for (String n : names) sb.append("    public static final int ").append(n).append(" = ").append(values.get("id " + n)).append(";\n");
        String text = Files.readString(r);
        // The class is spliced in before the last closing brace, the one that closes R, so ViewIds
        // becomes a nested class beside R.id.
        int end = text.lastIndexOf('}');
        Files.writeString(r, text.substring(0, end) + sb + "  }\n" + text.substring(end));
    }

    /**
     * Reads the Maven repository layout: an AAR in foo/1.0/ gets the name "foo-1.0" and its POM is
     * looked up as foo-1.0.pom in the same folder.
     */
    static Lib unpackRes(Path aar, Path aarDir) throws IOException {
        Lib lib = new Lib();
        lib.aar = aar;
        Path versionDir = aar.getParent();
        String version = versionDir.getFileName().toString();
        String artifact = versionDir.getParent().getFileName().toString();
        lib.name = artifact + "-" + version;
        lib.dir = aarDir.resolve(lib.name);
        Path pom = versionDir.resolve(artifact + "-" + version + ".pom");
        String pomText = Files.exists(pom) ? Files.readString(pom) : "";
        // The first <groupId> in the POM text gives the group part of the key.
        Matcher g = Pattern.compile("<groupId>([^<]+)</groupId>").matcher(pomText);
        lib.ga = (g.find() ? g.group(1) : "") + ":" + artifact;
        // Dependencies are read as a groupId followed by an artifactId inside <dependency>; the
        // dependencyManagement block is cut first so that managed entries are not taken as
        // dependencies.
        Matcher deps = Pattern.compile("<dependency>.*?<groupId>([^<]+)</groupId>\\s*<artifactId>([^<]+)</artifactId>",
                Pattern.DOTALL).matcher(pomText.replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", ""));
        while (deps.find()) lib.deps.add(deps.group(1) + ":" + deps.group(2));
        // Each run starts from a fresh copy, because earlier runs rewrote these files in place,
        // and Files.copy without REPLACE_EXISTING throws on a leftover file.
        if (Files.exists(lib.dir)) deleteTree(lib.dir);
        Files.createDirectories(lib.dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    Path t = lib.dir.resolve(n);
                    Files.createDirectories(t.getParent());
                    Files.copy(zip.getInputStream(e), t);
                }
            }
        }
        lib.hasRes = Files.isDirectory(lib.dir.resolve("res"));
        lib.hasRTxt = Files.exists(lib.dir.resolve("R.txt"));
        Path m = lib.dir.resolve("AndroidManifest.xml");
        if (Files.exists(m)) {
            Matcher pk = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
            if (pk.find()) lib.pkg = pk.group(1);
        }
        return lib;
    }

    /** A library comes before the libraries it depends on, so that its resources override theirs. */
    static List<Lib> consumersFirst(Map<String, Lib> byGa) {
        // Kahn-style ordering over the edges among the loaded libraries: users counts how many
        // depend on each one, unused libraries start the queue, and a library is queued once its
        // last user has been emitted. With A→B→C, users gives B=1 and C=1, ready starts as [A],
        // and the output is A, B, C.
        List<Lib> out = new ArrayList<>();
        Set<String> done = new HashSet<>();
        Map<String, Integer> users = new HashMap<>();
        for (Lib l : byGa.values()) for (String d : l.deps) if (byGa.containsKey(d)) users.merge(d, 1, Integer::sum);
        Deque<Lib> ready = new ArrayDeque<>();
        for (Lib l : byGa.values()) if (!users.containsKey(l.ga)) ready.add(l);
        while (!ready.isEmpty()) {
            Lib l = ready.poll();
            if (!done.add(l.ga)) continue;
            out.add(l);
            for (String d : l.deps) {
                // A dependency that is not among the loaded AARs is ignored.
                if (!byGa.containsKey(d)) continue;
                if (users.merge(d, -1, Integer::sum) == 0) ready.add(byGa.get(d));
            }
        }
        // Libraries whose user count never reaches zero, as in a dependency cycle, are appended in
        // map order so that aapt still gets their res.
        for (Lib l : byGa.values()) if (!done.contains(l.ga)) out.add(l);
        return out;
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /** aapt 1 has no &lt;macro&gt;: the definitions go and every @macro/x gets its body. */
    static void rewriteMacros(Collection<Lib> libs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        for (Lib lib : libs) {
            if (!lib.hasRes) continue;
            try (Stream<Path> s = Files.walk(lib.dir.resolve("res"))) {
                s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
            }
        }
        // First pass: each definition is recorded and removed from its file; a name defined in two
        // files keeps the body read last.
        for (Path f : files) {
            String t = Files.readString(f);
            if (!t.contains("<macro")) continue;
            Matcher m = MACRO.matcher(t);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(f, MACRO.matcher(t).replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String t = Files.readString(f);
            if (!t.contains("@macro/")) continue;
            String r = t;
            // Up to five rounds resolve macros whose bodies use other macros; an undefined name
            // stays as written, and the cap ends a macro that refers to itself.
            for (int i = 0; i < 5 && r.contains("@macro/"); i++) {
                // quoteReplacement keeps any $ or backslash in a body literal.
                r = use.matcher(r).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            }
            Files.writeString(f, r);
        }
    }

    static void rewrite(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String t = Files.readString(f);
            String r = t;
            // A file counts as values XML when its folder name starts with "values", so qualified
            // folders such as values-v21 count too.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Both <id name="x"/> and the empty open-and-close form become <item type="id"
                // name="x"/>.
                r = r.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                r = r.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Only bodies ending in % or %p match, e.g. 50% or 10%p; a dimen such as 16dp is
                // left alone.
                r = r.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>",
                        "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                // format is removed from android: attributes, whichever comes first, name or
                // format.
                r = r.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1")
                        .replaceAll("<attr format=\"[^\"]+\" (name=\"android:[^\"]+\")", "<attr $1");
            } else {
                // Outside values, each @id/ reference becomes @+id/, so aapt creates the id even
                // when nothing else declares it.
                r = r.replace("=\"@id/", "=\"@+id/");
            }
            if (!r.equals(t)) Files.writeString(f, r);
        }
    }

    /** A package "android" with each public framework id of android-all that framework-res.apk lacks, pinned. */
    static Path androidExt(Path dir, Path androidAll) throws Exception {
        Path apk = dir.resolve("android-ext.apk");
        Map<String, Set<String>> known = new HashMap<>();
        Map<String, Integer> typeIds = new HashMap<>();
        // From a dump line such as "spec resource 0x01TTEEEE android:attr/name:", group 1 is the
        // type byte TT, group 2 the type and group 3 the entry name.
        Pattern spec = Pattern.compile("spec resource 0x01(..)....\\s+android:([a-z]+)/([^:]+):");
        for (String line : output(List.of("aapt", "dump", "resources", FRAMEWORK)).split("\n")) {
            Matcher m = spec.matcher(line);
            if (!m.find()) continue;
            known.computeIfAbsent(m.group(2), k -> new HashSet<>()).add(m.group(3));
            typeIds.put(m.group(2), Integer.parseInt(m.group(1), 16));
        }
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        // A null parent makes android.R come from the android-all jar, not from the running JVM's
        // class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "bool", "id", "string", "integer")) {
                Class<?> c = Class.forName("android.R$" + type, false, cl);
                for (Field f : c.getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    String name = f.getName();
                    int id = f.getInt(null);
                    // A name framework-res already has is skipped, as is a type it lacks, or an id
                    // whose type byte differs from the one framework-res uses for that type.
                    if (known.getOrDefault(type, Set.of()).contains(name)) continue;
                    if (!typeIds.containsKey(type) || ((id >> 16) & 0xff) != typeIds.get(type)) continue;
                    // Each missing symbol gets a fixed placeholder value of its type; a string's
                    // text is its own name.
                    values.append(switch (type) {
                        case "attr" -> "  <attr name=\"" + name + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n";
                        case "color" -> "  <color name=\"" + name + "\">#ff000000</color>\n";
                        case "dimen" -> "  <dimen name=\"" + name + "\">0dp</dimen>\n";
                        case "bool" -> "  <bool name=\"" + name + "\">false</bool>\n";
                        case "id" -> "  <item type=\"id\" name=\"" + name + "\"/>\n";
                        case "string" -> "  <string name=\"" + name + "\">" + name + "</string>\n";
                        default -> "  <integer name=\"" + name + "\">0</integer>\n";
                    });
                    // public.xml pins each entry to the id android-all gives it, so ids linked
                    // against this package equal the android.R constants.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
                }
            }
        }
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x has aapt assign the framework's 0x01 package id; passing "ext" as quiet makes run
        // print none of the output.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), "ext");
        return apk;
    }

    static String output(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child; the exit code
        // is not checked.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    /** Runs aapt, prints what it says but its flood of warnings, and fails when it fails. */
    static void run(List<String> cmd, String quiet) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String l = line.toLowerCase(Locale.ROOT);
            // With quiet set every line is dropped; otherwise lines with warning text,
            // tab-indented follow-up lines and a few known notices are dropped.
            if (quiet != null || l.contains("warning") || l.contains("resourcetype") || l.startsWith("\t")
                    || l.contains("is not in the package") || l.contains("beyond type chunk")
                    || l.startsWith("nothing matches overlay")) continue;
            System.out.println(line);
        }
        // Only the first three words name the command in the error, e.g. "aapt package -f".
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 3)));
    }

    static void deleteTree(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order lists children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
