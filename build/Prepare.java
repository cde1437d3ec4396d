/*
 * Unpacks Android library archives for a Maven build and then runs aapt to produce R classes and a
 * resource package. main reads four arguments: base dir, target dir, and two files that each list
 * AAR paths. It walks only the AARs in the test list and checks each against the main list. Each
 * AAR is unzipped under target/aar and its jars are merged into classes or test-classes, or copied
 * whole into ext. Main AARs also add their res folder as an aapt -S input and their manifest
 * package to --extra-packages. aapt runs last, once, after all archives are unpacked.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by Maven in generate-sources): unpacks the AARs and runs Debian's aapt.
 * args: basedir builddir main-aars.txt test-aars.txt
 * - each main AAR's classes.jar and libs/*.jar go into target/classes, test-only AARs' into target/test-classes;
 * - AARs whose classes need relocating (android.support -> androidx) go as a jar into target/ext instead;
 * - aapt builds R (app, dlnalib and every AAR package) and target/resources.ap_ from src/main/res and the AARs' res.
 */
public class Prepare {
    /**
     * File-name prefixes: an AAR whose unpacked name starts with any of these has its jars copied
     * unmerged into target/ext instead of being extracted into the class folders.
     */
    static final Set<String> RELOCATE = Set.of("adapterdelegates2");

    public static void main(String[] a) throws Exception {
        Path base = Paths.get(a[0]), target = Paths.get(a[1]);
        // Both files hold one line of path-separator-joined AAR paths, and an empty file gives an
        // empty list.
        List<String> main = list(Paths.get(a[2])), test = list(Paths.get(a[3]));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path aarDir = target.resolve("aar"), ext = target.resolve("ext");
        Files.createDirectories(ext);
        List<String> res = new ArrayList<>(), packages = new ArrayList<>();
        // The library's own package always leads --extra-packages, ahead of any AAR package.
        packages.add("com.renridor.dlnalib");
        // Only archives named in the test list are processed, so an AAR listed only in the main
        // list is never unpacked.
        for (String aar : test) {
            // Membership in the main list decides both the class folder and whether the AAR's
            // resources and package reach aapt.
            boolean isMain = main.contains(aar);
            // For example, ".../foo-1.2.aar" becomes "foo-1.2" and is unpacked to
            // target/aar/foo-1.2.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path out = aarDir.resolve(name);
            unzip(Paths.get(aar), out);
            boolean relocate = RELOCATE.stream().anyMatch(name::startsWith);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs")))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) {
                    ds.forEach(jars::add);
                }
            for (Path jar : jars) {
                if (relocate) Files.copy(jar, ext.resolve(name + ".jar"), StandardCopyOption.REPLACE_EXISTING);
                else unzipClasses(jar, isMain ? classes : testClasses);
            }
            // Test-only AARs contribute classes but no resources or R package.
            if (!isMain) continue;
            Path r = out.resolve("res");
            if (Files.isDirectory(r))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(r)) {
                    // Only a res folder with at least one entry becomes an extra -S input.
                    if (ds.iterator().hasNext()) res.add(r.toString());
                }
            Path mf = out.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                // Takes the first package="..." attribute in the manifest text.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
                // Skips duplicates, so each package appears once, in order of first appearance.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites earlier output and -m writes R.java into the -J folder; the app's own res
        // comes first, and the AAR folders follow.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        // Packages are joined with ":", e.g. "com.renridor.dlnalib:a.b", so R is also generated
        // under each AAR package.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output straight to the build console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build with an exception.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<String> list(Path f) throws IOException {
        String s = Files.readString(f).trim();
        // Splits on File.pathSeparator (":" on Unix), so "a.aar:b.aar" gives two entries; the list
        // is mutable.
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing first means an entry such as "../x" resolves outside dest and is
                // skipped by the next check.
                Path to = dest.resolve(e.getName()).normalize();
                if (!to.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(to); continue; }
                // Parent folders are created per file because archives need not contain directory
                // entries.
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar.toFile()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Every jar extracts into the same class folder, so each one's META-INF/MANIFEST
                // would overwrite the others'; manifests are skipped.
                if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
                Path to = dest.resolve(e.getName()).normalize();
                if (!to.startsWith(dest)) continue;
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
