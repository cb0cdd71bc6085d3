/*
 * Unpacks the AARs, links every resource with aapt twice and rewrites the resulting apk so that
 * its ids match the committed R classes. The first link only writes aapt's R for the app package,
 * which tells which resources exist. The committed ids are then pinned in a generated public.xml,
 * with the attr and anim type ids traded so aapt accepts them. The second link builds
 * resources.ap_, whose table and binary XML are patched to trade those type ids back. After that
 * the libraries' R sources are written and every committed id is checked against aapt's dump.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The build's Android resource step (run by Maven in generate-sources, as `java AndroidResources.java
 * <project dir> <framework-res.apk>`): unpacks the AARs that Maven copied to target/aar, links
 * src/main/res, src/main/assets and the AARs' resources with Debian's aapt into
 * target/aapt/resources.ap_, keeps every id of the committed R classes, writes the libraries' R
 * sources and Robolectric's test_config.properties.
 */
public class AndroidResources {

    /** R classes that are committed: the code compiles against them, aapt's copies are dropped. */
    private static final List<String> COMMITTED_R = List.of(
            "com/valbevex/R.java", "com/velrivik/lib_ble/R.java", "androidx/cardview/R.java");
    /**
     * Matches only constants written as eight hex digits, such as "int app_name = 0x7f0b0001;";
     * the int[] arrays of styleables do not match.
     */
    private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*0x([0-9a-fA-F]{8});");
    /**
     * The latest match names the R inner class, and that name becomes the resource type of the
     * fields below it.
     */
    private static final Pattern CLASS = Pattern.compile("class (\\w+)\\s*\\{");
    /** Form of a stand-in that reserves a committed id for which no resource exists. */
    private static final Map<String, String> RESERVE = Map.of(
            "string", "<string name=\"%s\"></string>",
            "color", "<color name=\"%s\">#00000000</color>",
            "dimen", "<dimen name=\"%s\">0dp</dimen>",
            "drawable", "<drawable name=\"%s\">#00000000</drawable>",
            "style", "<style name=\"%s\"/>",
            "attr", "<attr name=\"%s\"/>",
            "layout", "<item type=\"layout\" name=\"%s\">@null</item>",
            "anim", "<item type=\"anim\" name=\"%s\">@null</item>");

    /**
     * main sets base, target and frameworkRes before any other method reads them.
     */
    private static Path base;
    private static Path target;
    private static String frameworkRes;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        frameworkRes = args[1];
        target = base.resolve("target");
        Path out = target.resolve("aapt");
        // Output from an earlier run is removed so that neither link nor writeRSources sees stale
        // files.
        deleteTree(out);
        deleteTree(target.resolve("generated-sources/r"));

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Fills resDirs, with the app's res first, and the packages that need their own R class.
        unpackAars(resDirs, packages);

        // First link: which resources exist (aapt's own R for the app package lists them all).
        aapt(out.resolve("r1"), null, resDirs, packages);
        Map<String, String> existing = readR(out.resolve("r1/com/valbevex/R.java"));

        // The LinkedHashMap keeps file order for public.xml; a key found in more than one file
        // keeps the value of the last file read.
        Map<String, String> committed = new LinkedHashMap<>();
        for (String r : COMMITTED_R) {
            committed.putAll(readR(base.resolve("src/main/java").resolve(r)));
        }
        writePublicXml(out.resolve("public/values/public.xml"), committed, existing, resDirs);

        // Worked case: committed attr/x 0x7f030002 is pinned as 0x7f010002, linked there, and
        // moved back to 0x7f030002 by swapApk. verify therefore has to run after swapApk.
        Path apk = out.resolve("resources.ap_");
        List<String> dirs = new ArrayList<>();
        dirs.add(out.resolve("public").toString());
        dirs.addAll(resDirs);
        aapt(out.resolve("r2"), apk, dirs, packages);

        swapApk(apk);
        writeRSources(out.resolve("r2"), target.resolve("generated-sources/r"));
        verify(apk, committed);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.valbevex\n");
    }

    /**
     * Puts each AAR's classes into target/classes (runtime AARs) or target/test-classes (test-only
     * AARs) and a fixed copy of a runtime AAR's res/ into target/aapt-res for aapt v1.
     */
    private static void unpackAars(List<String> resDirs, List<String> packages) throws IOException {
        Path mainDir = target.resolve("aar/main");
        Path resRoot = target.resolve("aapt-res");
        deleteTree(resRoot);
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar/all"))) {
            aars = s.sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // An AAR counts as runtime when aar/main holds a file with the same name.
            boolean isMain = Files.exists(mainDir.resolve(aar.getFileName()));
            Path classes = target.resolve(isMain ? "classes" : "test-classes");
            Path res = resRoot.resolve(name);
            String manifest = null;
            boolean hasSymbols = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry e = en.nextElement();
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // ZipFile needs a file, so the nested jar is copied out first; with
                        // REPLACE_EXISTING, a class found in two jars keeps the copy read last.
                        Path jar = Files.createTempFile("aar", ".jar");
                        Files.copy(zip.getInputStream(e), jar, StandardCopyOption.REPLACE_EXISTING);
                        unzip(jar, classes);
                        Files.delete(jar);
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    } else if (n.equals("R.txt")) {
                        // An empty R.txt means the library has no symbols, so no R class is asked
                        // for its package.
                        hasSymbols = zip.getInputStream(e).readAllBytes().length > 0;
                    } else if (isMain && n.startsWith("res/")) {
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        if (n.endsWith(".xml")) {
                            data = fixForAaptV1(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        }
                        // Drops the four-character "res/" prefix, so "res/values/values.xml" lands
                        // at <res>/values/values.xml.
                        Path p = res.resolve(n.substring(4));
                        Files.createDirectories(p.getParent());
                        Files.write(p, data);
                    }
                }
            }
            // A runtime AAR without res entries adds no directory.
            if (isMain && Files.isDirectory(res)) {
                resDirs.add(res.toString());
            }
            if (isMain && hasSymbols && manifest != null) {
                // Only the first package attribute of the manifest is taken.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // The app's res goes to index 0, ahead of every AAR directory.
        resDirs.add(0, base.resolve("src/main/res").toString());
    }

    /** Rewrites what aapt v1 rejects in newer resources. */
    private static String fixForAaptV1(String xml) {
        // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <attr format="color"
        // name="android:textColor"/> loses its format. "@id/x" becomes "@+id/x".
        return xml.replaceAll("<id name=", "<item type=\"id\" name=")
                .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replace("\"@id/", "\"@+id/");
    }

    private static void unzip(Path jar, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                // Directories and META-INF entries are skipped, so jar manifests and signatures
                // never reach the class folders.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path p = dest.resolve(e.getName());
                Files.createDirectories(p.getParent());
                Files.copy(zip.getInputStream(e), p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void aapt(Path rDir, Path apk, List<String> resDirs, List<String> packages) throws Exception {
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-A", base.resolve("src/main/assets").toString(), "-J", rDir.toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        // Without an apk there is no -F, so the link writes only R sources.
        if (apk != null) {
            cmd.add("-F");
            cmd.add(apk.toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // aapt takes the extra packages as one colon-separated list and writes an R class for
            // each.
            cmd.add(String.join(":", packages));
        }
        run(cmd);
    }

    private static String run(List<String> cmd) throws Exception {
        // stderr is merged into stdout so the exception below carries both. All output is read
        // before waitFor, so the child never stalls on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + output);
        }
        return output;
    }

    /** "type/name" to id, from an R class's source (styleables left out). */
    private static Map<String, String> readR(Path file) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            // Fields that come before any class line, and all styleable fields, are left out.
            if (f.find() && type != null && !type.equals("styleable")) {
                // Example: "int app_name = 0x7F0B0001;" inside class string gives
                // "string/app_name" -> "0x7f0b0001".
                ids.put(type + "/" + f.group(1), "0x" + f.group(2).toLowerCase());
            }
        }
        return ids;
    }

    /**
     * Pins each committed id. aapt v1 needs attr as the first type, so attr is pinned at 0x01 and
     * anim at 0x03 here, and swapApk turns them back. A committed id with no resource gets a
     * stand-in, so that no other resource takes it.
     */
    private static void writePublicXml(Path file, Map<String, String> committed, Map<String, String> existing,
                                       List<String> resDirs) throws IOException {
        // Maps an R field name back to the resource name, since R turns dots into underscores:
        // name="Theme.App" gives Theme_App -> Theme.App.
        Map<String, String> realNames = new HashMap<>();
        Pattern name = Pattern.compile("name=\"([\\w.]+)\"");
        for (String dir : resDirs) {
            try (Stream<Path> s = Files.walk(Path.of(dir))) {
                // Only files whose parent directory starts with "values" are scanned.
                for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                    Matcher m = name.matcher(Files.readString(p));
                    while (m.find()) realNames.put(m.group(1).replace('.', '_'), m.group(1));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : committed.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            String rName = e.getKey().substring(type.length() + 1);
            String resName = realNames.getOrDefault(rName, rName);
            // Every committed id is declared, whether or not it already exists.
            if (type.equals("id")) {
                xml.append("<item type=\"id\" name=\"").append(resName).append("\"/>\n");
            } else if (!existing.containsKey(e.getKey())) {
                xml.append(String.format(RESERVE.get(type), resName)).append('\n');
            }
            // The id is written with attr and anim traded, so committed 0x7f030004 is pinned as
            // 0x7f010004.
            xml.append("<public type=\"").append(type).append("\" name=\"").append(resName)
                    .append("\" id=\"").append(swapText(e.getValue())).append("\"/>\n");
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, xml.append("</resources>\n"));
    }

    /** The libraries' R classes, with attr and anim ids as the apk now has them. */
    private static void writeRSources(Path from, Path to) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) {
            files = s.filter(p -> p.toString().endsWith("R.java")).collect(Collectors.toList());
        }
        for (Path p : files) {
            // Backslashes become slashes so the relative path compares equal to COMMITTED_R
            // entries on Windows as well.
            String rel = from.relativize(p).toString().replace('\\', '/');
            if (COMMITTED_R.contains(rel)) continue;
            Path dest = to.resolve(rel);
            Files.createDirectories(dest.getParent());
            // aapt wrote attr at 0x01 and anim at 0x03; the trade gives the numbers that the
            // patched apk holds.
            Files.writeString(dest, swapText(Files.readString(p)));
        }
    }

    private static String swapText(String text) {
        // Only 0x7f01xxxx and 0x7f03xxxx change, in either direction: 0x7f030012 becomes
        // 0x7f010012 and 0x7f010012 becomes 0x7f030012.
        Matcher m = Pattern.compile("0x7f0([13])([0-9a-fA-F]{4})").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "3" : "1") + m.group(2));
        }
        return m.appendTail(sb).toString();
    }

    /** Every committed id must come out of the apk unchanged. */
    private static void verify(Path apk, Map<String, String> committed) throws Exception {
        Map<String, String> actual = new HashMap<>();
        // Reads dump lines such as "resource 0x7f0b0001 com.example:string/app_name:", capturing
        // the id, the type and the name.
        Matcher m = Pattern.compile("resource (0x[0-9a-f]{8}) [\\w.]+:(\\w+)/([\\w.]+):")
                .matcher(run(List.of("aapt", "dump", "resources", apk.toString())));
        while (m.find()) actual.put(m.group(2) + "/" + m.group(3).replace('.', '_'), m.group(1));
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, String> e : committed.entrySet()) {
            // A committed key missing from the dump compares with null and is reported as wrong.
            if (!e.getValue().equals(actual.get(e.getKey()))) {
                wrong.add(e.getKey() + " " + e.getValue() + " != " + actual.get(e.getKey()));
            }
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("ids differ from the committed R:\n" + wrong);
    }

    // ---- swapping type ids 0x01 (attr as aapt wrote it) and 0x03 (anim) back in the apk ----

    private static int swap(int id) {
        // The type is the second byte of a package.type.entry id.
        int type = (id >>> 16) & 0xff;
        if ((id >>> 24) == 0x7f && (type == 1 || type == 3)) {
            // Only app-package ids of type 1 or 3 change: 4 - type maps 1 to 3 and 3 to 1, so
            // 0x7f010005 becomes 0x7f030005.
            return (id & 0xff00ffff) | ((4 - type) << 16);
        }
        return id;
    }

    /** A Res_value at v: references and attribute references point at swapped types. */
    private static void swapValue(ByteBuffer b, int v) {
        // A Res_value is size (2 bytes), res0 (1), dataType (1) and data (4). Types 1, 2, 7 and 8
        // are reference, attribute, dynamic reference and dynamic attribute, and only these hold
        // ids.
        int dataType = b.get(v + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) {
            b.putInt(v + 4, swap(b.getInt(v + 4)));
        }
    }

    private static void swapApk(Path apk) throws IOException {
        // The rewritten zip goes to a sibling file and replaces the apk only after every entry is
        // written.
        Path tmp = apk.resolveSibling("swapped.ap_");
        try (ZipFile zip = new ZipFile(apk.toFile());
             OutputStream os = Files.newOutputStream(tmp);
             ZipOutputStream out = new ZipOutputStream(os)) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                byte[] data = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    swapTable(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    swapXml(b);
                }
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream needs size, compressed size and CRC before putNextEntry for a
                // STORED entry. Other entries get the stream's default compression.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void swapTable(ByteBuffer b) {
        // The table header is type, headerSize and total size; chunks are walked by their own size
        // fields, and only package chunks (0x0200) are patched.
        int end = b.getInt(4);
        for (int p = b.getShort(2) & 0xffff; p < end; p += b.getInt(p + 4)) {
            if (b.getShort(p) == 0x0200) swapPackage(b, p);
        }
    }

    private static void swapPackage(ByteBuffer b, int pkg) {
        // the type names: entry i names type i + 1, so entries 0 and 2 change places
        int typeStrings = pkg + b.getInt(pkg + 268);
        // The string offsets array starts right after the pool's header.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int first = b.getInt(offsets);
        b.putInt(offsets, b.getInt(offsets + 8));
        b.putInt(offsets + 8, first);
        int end = pkg + b.getInt(pkg + 4);
        // Walks the chunks after the package header; the string pools are passed over by their
        // sizes.
        for (int p = pkg + (b.getShort(pkg + 2) & 0xffff); p < end; p += b.getInt(p + 4)) {
            int chunk = b.getShort(p) & 0xffff;
            // Type spec (0x0202) and type (0x0201) chunks hold their type id at byte 8.
            if (chunk == 0x0201 || chunk == 0x0202) {
                int id = b.get(p + 8) & 0xff;
                if (id == 1 || id == 3) b.put(p + 8, (byte) (4 - id));
            }
            if (chunk == 0x0201) swapEntries(b, p);
        }
    }

    private static void swapEntries(ByteBuffer b, int type) {
        int header = b.getShort(type + 2) & 0xffff;
        // In a type chunk, entryCount sits at +12 and entriesStart at +16, and the array of entry
        // offsets follows the header.
        int count = b.getInt(type + 12);
        int entries = type + b.getInt(type + 16);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(type + header + 4 * i);
            // An offset of -1 means that configuration has no value for this entry.
            if (offset == -1) continue;
            int e = entries + offset;
            int size = b.getShort(e) & 0xffff;
            // Flag 0x0001 marks a complex (map) entry, such as a style; without it a single
            // Res_value follows the entry header.
            if ((b.getShort(e + 2) & 0x0001) == 0) {
                swapValue(b, e + size);
            } else {
                // Swaps the parent reference at +8; the map count follows at +12.
                b.putInt(e + 8, swap(b.getInt(e + 8)));
                int maps = b.getInt(e + 12);
                // Each map is 12 bytes: an attribute id, which is swapped, followed by its
                // Res_value.
                for (int k = 0, m = e + size; k < maps; k++, m += 12) {
                    b.putInt(m, swap(b.getInt(m)));
                    swapValue(b, m + 4);
                }
            }
        }
    }

    private static void swapXml(ByteBuffer b) {
        int end = b.getInt(4);
        for (int p = b.getShort(2) & 0xffff; p < end; p += b.getInt(p + 4)) {
            int chunk = b.getShort(p) & 0xffff;
            int header = b.getShort(p + 2) & 0xffff;
            if (chunk == 0x0180) {
                // The resource map is an array of attribute ids, one per 4 bytes after the header.
                for (int q = p + header; q < p + b.getInt(p + 4); q += 4) b.putInt(q, swap(b.getInt(q)));
            } else if (chunk == 0x0102) {
                // For a start element, attributeStart, attributeSize and attributeCount sit at +8,
                // +10 and +12 of the extension; each attribute's typed value begins 12 bytes into
                // it.
                int ext = p + header;
                int start = b.getShort(ext + 8) & 0xffff;
                int size = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int k = 0; k < count; k++) swapValue(b, ext + start + k * size + 12);
            } else if (chunk == 0x0104) {
                // A CDATA extension holds a 4-byte string index followed by its typed value.
                swapValue(b, p + header + 4);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every child before its parent, so each directory is empty by the
            // time it is deleted.
            for (Path p : s.sorted((x, y) -> y.compareTo(x)).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
