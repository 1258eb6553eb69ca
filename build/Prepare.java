// Build step run by exec-maven-plugin (pure JVM): puts the AARs' classes on the class paths, makes the
// resource table and the library R classes with Debian's aapt, and writes the manifest Robolectric reads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prepare {
    static final Path BASE = Paths.get(System.getProperty("user.dir"));
    static final Path TARGET = BASE.resolve("target");

    public static void main(String[] args) throws Exception {
        Path mainAars = TARGET.resolve("aars/main"), testAars = TARGET.resolve("aars/test");
        Set<String> mainNames = names(mainAars);
        List<String> packages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        StringBuilder activities = new StringBuilder();
        for (Path dir : List.of(mainAars, testAars)) {
            for (String name : names(dir)) {
                if (dir == testAars && mainNames.contains(name)) continue;
                Path out = TARGET.resolve(dir == mainAars ? "classes" : "test-classes");
                unpackAar(dir.resolve(name), name, out, packages, resDirs, activities);
            }
        }
        Path rDir = TARGET.resolve("generated-sources/r");
        Path merged = TARGET.resolve("merged");
        Files.createDirectories(rDir);
        Files.createDirectories(merged);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", BASE.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", merged.resolve("resources.ap_").toString(), "-J", rDir.toString(),
                "--extra-packages", String.join(":", packages), "-S", BASE.resolve("src/main/res").toString()));
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The project's own R.java keeps the app's ids (pinned in res/values/public.xml).
        Files.deleteIfExists(rDir.resolve("com/selvavex/app/R.java"));
        patchLStar(rDir.resolve("androidx/core/R.java"));
        String manifest = Files.readString(BASE.resolve("src/main/AndroidManifest.xml"));
        manifest = manifest.replace("</application>", activities + "</application>");
        Files.writeString(merged.resolve("AndroidManifest.xml"), manifest);
    }

    static Set<String> names(Path dir) throws IOException {
        Set<String> out = new TreeSet<>();
        if (Files.isDirectory(dir)) try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path f : s) out.add(f.getFileName().toString());
        }
        return out;
    }

    static void unpackAar(Path aar, String name, Path classesOut, List<String> packages, List<String> resDirs,
                          StringBuilder activities) throws IOException {
        Path resOut = TARGET.resolve("aar-res").resolve(name);
        boolean hasRes = false;
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unjar(in, classesOut); }
                } else if (n.equals("AndroidManifest.xml")) {
                    String m = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (pm.find()) pkg = pm.group(1);
                    Matcher am = Pattern.compile("<activity\\b[^>]*?/>|<activity\\b[^>]*[^/]>[\\s\\S]*?</activity>").matcher(m);
                    while (am.find()) {
                        String a = am.group().replace("${applicationId}", "com.selvavex.app");
                        if (pkg != null) a = a.replace("android:name=\".", "android:name=\"" + pkg + ".");
                        activities.append(a).append('\n');
                    }
                } else if (n.startsWith("res/")) {
                    String folder = n.split("/")[1];
                    Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                    Path target = resOut.resolve(n);
                    Files.createDirectories(target.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) {
                        String x = new String(data, "UTF-8");
                        x = x.replaceAll("<id name=", "<item type=\"id\" name=");
                        x = x.replaceAll("\\s*android:lStar=\"[^\"]*\"", "");
                        x = x.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                        data = x.getBytes("UTF-8");
                    }
                    Files.write(target, data);
                    hasRes = true;
                }
            }
        }
        if (pkg != null) packages.add(pkg);
        if (hasRes) resDirs.add(resOut.resolve("res").toString());
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.matches("META-INF/.*\\.(SF|RSA|DSA)") || n.equals("META-INF/MANIFEST.MF")) continue;
            Path t = out.resolve(n);
            Files.createDirectories(t.getParent());
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Removing android:lStar (absent from the API-29 framework-res) loses this field; it has the value of lStar.
    static void patchLStar(Path r) throws IOException {
        if (!Files.exists(r)) return;
        String s = Files.readString(r);
        if (s.contains("ColorStateListItem_android_lStar")) return;
        Matcher m = Pattern.compile("public static int ColorStateListItem_lStar\\s*=\\s*(\\d+);").matcher(s);
        if (!m.find()) return;
        s = s.replace(m.group(), m.group() + "\n    public static int ColorStateListItem_android_lStar=" + m.group(1) + ";");
        Files.writeString(r, s);
    }
}
