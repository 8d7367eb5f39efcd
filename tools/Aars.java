/*
 * Makes two passes over the copied AARs, main before test, and ends with a single aapt run. Each
 * archive is unzipped into target/aars/unpacked/NAME, and the classes of its jars are copied flat
 * into the scope's classes folder, overwriting earlier copies. For main-scope libraries only, the
 * res folder goes into resDirs and the manifest's package goes into packages, and main then builds
 * the aapt command line from both. Test archives contribute classes and nothing else. If aapt
 * fails, the process exits with aapt's own exit code.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin: unpacks the AARs that maven-dependency-plugin copied
 * into target/aars/{main,test}, puts their classes into target/classes (test-only ones into
 * target/test-classes), and runs Debian's aapt over the app's res and every library's res so
 * that R classes exist for the app and for each library package.
 * Usage: java tools/Aars.java <project dir> <build dir>
 */
public class Aars {
    /**
     * Applied to the manifest's raw text without XML parsing; the first package="..." found is the
     * one taken.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches only self-closing id tags whose single attribute is name, such as <id name="x"/>;
     * fixIds rewrites each match to the equivalent <item type="id" name="x"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path unpacked = target.resolve("aars/unpacked");
        List<String> resDirs = new ArrayList<>();
        // Sorted and deduplicated, so --extra-packages lists each package once and in a stable
        // order even when two AARs share a package.
        Set<String> packages = new TreeSet<>();
        // File names of the main AARs; a test-scope AAR with the same file name is skipped
        // entirely, so its classes never reach test-classes.
        Set<String> mainNames = new HashSet<>();
        for (String scope : new String[] {"main", "test"}) {
            Path dir = target.resolve("aars/" + scope);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.aar")) {
                stream.forEach(aars::add);
            }
            // Directory-stream order is unspecified; sorting keeps the overwrite order stable, so
            // when two AARs hold the same class path, the one that sorts last wins.
            Collections.sort(aars);
            for (Path aar : aars) {
                String name = aar.getFileName().toString();
                if (scope.equals("test") && mainNames.contains(name)) continue;
                if (scope.equals("main")) mainNames.add(name);
                // Drops the four-character ".aar" suffix, so foo-1.0.aar unpacks into
                // unpacked/foo-1.0.
                Path out = unpacked.resolve(name.substring(0, name.length() - 4));
                unzip(aar, out);
                for (Path jar : jarsOf(out)) unzipClasses(jar, classes);
                if (scope.equals("test")) continue;
                Path res = out.resolve("res");
                // A res folder with no regular files counts as absent, so aapt gets no -S for it
                // and its package is not added on that account.
                boolean hasRes = Files.isDirectory(res) && countFiles(res) > 0;
                if (hasRes) {
                    fixIds(res);
                    resDirs.add(res.toString());
                }
                Path rTxt = out.resolve("R.txt");
                boolean hasSymbols = Files.exists(rTxt) && Files.size(rTxt) > 0;
                Path manifest = out.resolve("AndroidManifest.xml");
                // A package is recorded only if the library has resources or a non-empty R.txt,
                // and the manifest exists and names a package.
                if ((hasRes || hasSymbols) && Files.exists(manifest)) {
                    Matcher m = PACKAGE.matcher(Files.readString(manifest));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m creates package folders under -J for R.java, and -F writes the packaged resources. Of
        // several -S folders, aapt gives the leftmost priority, so the app's res overrides library
        // values. --auto-add-overlay lets library resources the app does not define be added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // aapt writes an R class with the same ids for each listed package; two libraries give,
        // for example, "a.b:c.d".
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.add("-A");
        cmd.add(base.resolve("src/main/assets").toString());
        // inheritIO sends aapt's output and errors straight into the build log.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        int code = process.waitFor();
        if (code != 0) {
            System.err.println("aapt failed: " + String.join(" ", cmd));
            System.exit(code);
        }
    }

    static List<Path> jarsOf(Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
        Path libs = out.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(libs, "*.jar")) {
                stream.forEach(jars::add);
            }
        }
        return jars;
    }

    static long countFiles(Path dir) throws IOException {
        try (var walk = Files.walk(dir)) {
            return walk.filter(Files::isRegularFile).count();
        }
    }

    static void fixIds(Path res) throws IOException {
        try (var walk = Files.walk(res)) {
            // Takes only .xml files whose parent folder name starts with values, such as values or
            // values-v21.
            for (Path file : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".xml")
                    && p.getParent().getFileName().toString().startsWith("values"))::iterator) {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                String fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // A file is written back only if a tag was replaced, so untouched files keep their
                // timestamps.
                if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
            }
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                Path dest = out.resolve(entry.getName()).normalize();
                // An entry whose normalised path leaves out, such as ../x, is skipped rather than
                // written.
                if (!dest.startsWith(out)) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(dest);
                } else {
                    Files.createDirectories(dest.getParent());
                    // Copies from the ZipInputStream only until the current entry ends;
                    // getNextEntry then moves on to the next entry.
                    Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Library manifests and signature files under META-INF are left out, so only class
                // and resource entries reach the classes folder.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                Path dest = out.resolve(entry.getName()).normalize();
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
