// Build helper, run by Maven (exec-maven-plugin) in generate-sources as: java build/AarPrep.java key=value...
// 1. unpacks every *.aar in aars=DIR; puts classes.jar (+ libs/*.jar) contents into classes=DIR
// 2. copies each AAR's res/ to work=DIR, patching what Debian's aapt (aapt1, Android 10) can't read
// 3. runs aapt once over app res + all library res: R.java for the app package and every library
//    package (gen=DIR) and a resources apk (apk=FILE) that Robolectric loads in binary-resources mode
// 4. writes com/android/tools/test_config.properties under testres=DIR for Robolectric
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  /**
   * Holds the command-line options as key and value pairs, filled once in main and read by p() and
   * by the getOrDefault lookups.
   */
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Each argument is split at its first '=', so a value may itself contain '=': "res=a=b" gives
    // the key res and the value "a=b".
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    // p() exits with an error when a key is missing, so all eight of these options are required.
    // Each path is made absolute.
    Path aars = p("aars"), work = p("work"), classes = p("classes"), gen = p("gen"), apk = p("apk"),
        testres = p("testres"), manifest = p("manifest"), appRes = p("res");
    String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    String aapt = opt.getOrDefault("aapt", "aapt");
    // Resource directories whose -vNN qualifier is above this level are left unpatched, and the
    // value is also passed to aapt as --max-res-version.
    int maxRes = Integer.parseInt(opt.getOrDefault("maxResVersion", "29"));
    if (!Files.exists(Paths.get(framework)))
      fail(framework + " not found: apt-get install aapt android-framework-res");

    List<Path> aarFiles, jarFiles;
    // Both lists are sorted, so extraction order does not depend on the order of the directory
    // listing. Later archives overwrite entries of the same name from earlier ones.
    try (Stream<Path> s = Files.list(aars)) {
      aarFiles = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    try (Stream<Path> s = Files.list(aars)) { // plain-jar Android libraries (kotlin-stdlib, collection...)
      jarFiles = s.filter(f -> f.toString().endsWith(".jar")).sorted().collect(Collectors.toList());
    }
    // up-to-date check: skip if the apk is newer than every input
    long newest = Files.getLastModifiedTime(manifest).toMillis();
    if (opt.containsKey("self")) newest = Math.max(newest, Files.getLastModifiedTime(p("self")).toMillis());
    for (Path f : aarFiles) newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
    for (Path f : jarFiles) newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
    newest = Math.max(newest, newestIn(appRes));
    if (opt.containsKey("assets")) newest = Math.max(newest, newestIn(p("assets")));
    Path classesStamp = classes.resolve("META-INF/aarprep.stamp");
    // A rebuild is skipped only when the apk is strictly newer than all inputs, gen exists, and
    // the stamp that a successful run writes at its end is present.
    if (Files.exists(apk) && Files.exists(classesStamp) && Files.getLastModifiedTime(apk).toMillis() > newest
        && Files.exists(gen)) {
      System.out.println("[AarPrep] up to date");
      // The properties file is still written on this path, so it exists even when nothing is
      // rebuilt.
      writeTestConfig(testres, manifest, apk);
      return;
    }

    // work and gen are recreated on each rebuild, so patched res and old R.java never carry over.
    // classes is kept, and its files are overwritten in place.
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(work); Files.createDirectories(gen); Files.createDirectories(classes);
    Set<String> fwAttrs = frameworkAttrs(aapt, framework);

    List<String> packages = new ArrayList<>();
    Set<String> stripped = new TreeSet<>();
    Set<String> ids = new TreeSet<>(), newAttrs = new TreeSet<>();
    Map<String, String> macros = new HashMap<>();
    List<Path> patchedDirs = new ArrayList<>();
    int nClasses = 0;
    // unzip counts only the .class entries it writes, and that count feeds the summary.
    for (Path jar : jarFiles) nClasses += unzip(Files.newInputStream(jar), classes, AarPrep::wantClass);
    for (Path aar : aarFiles) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = work.resolve(name);
      unzip(Files.newInputStream(aar), dir, n -> true);
      for (Path jar : jarsIn(dir)) nClasses += unzip(Files.newInputStream(jar), classes, AarPrep::wantClass);
      Path res = dir.resolve("res");
      // An AAR with no res, or an empty one, adds only classes, and then no manifest package is
      // needed for it.
      if (!Files.isDirectory(res) || isEmpty(res)) continue;
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      if (pkg == null) fail("no package in " + dir.resolve("AndroidManifest.xml"));
      // patchedDirs and packages grow together in sorted AAR order, and later both feed the aapt
      // command line.
      patchedDirs.add(res);
      packages.add(pkg);
    }
    // pass 1: per-file fixes in values*, collect ids and macros
    Pattern idRef = Pattern.compile("@id/([\\w.]++)(?!:)");
    // The leading whitespace is part of the match, so removing a macro also removes its
    // indentation.
    Pattern macroDef = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    Pattern androidAttr = Pattern.compile("<attr name=\"android:(\\w+)\"");
    // This matches either a self-closing item or one with a body. Group 1 is the attr name that
    // dropUnknown tests.
    Pattern androidItem = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    Pattern androidXmlAttr = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    // Ids referenced from the app's own res are collected too, but those files are never
    // rewritten.
    for (Path f : xmlFiles(appRes)) {
      Matcher m = idRef.matcher(read(f));
      while (m.find()) ids.add(m.group(1));
    }
    for (Path res : patchedDirs) {
      for (Path f : xmlFiles(res)) {
        // apiLevel("values-v31") is 31, so with maxRes 29 that directory is skipped, while
        // "values" gives 0 and is always processed.
        if (apiLevel(f.getParent().getFileName().toString()) > maxRes) continue; // aapt skips these dirs
        // o keeps the original text so that a file is rewritten only if some rule changed it.
        String s = read(f), o = s;
        Matcher m = idRef.matcher(s);
        while (m.find()) ids.add(m.group(1));
        if (f.getParent().getFileName().toString().startsWith("values")) {
          // <attr format=".." name="android:x"/> in a declare-styleable re-defines a framework attr: aapt1 rejects it
          s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
          s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
          // framework attrs newer than the framework-res aapt compiles against (e.g. android:lStar, API 31)
          // become app attrs named android_x: R.styleable.Foo_android_x still exists for library code
          Matcher am = androidAttr.matcher(s);
          StringBuilder sb = new StringBuilder();
          // A framework attr is put back unchanged. Any other, for example android:lStar, becomes
          // <attr name="android_lStar" and is declared in the compat file.
          while (am.find()) {
            String a = am.group(1);
            if (fwAttrs.contains(a)) am.appendReplacement(sb, Matcher.quoteReplacement(am.group()));
            else { newAttrs.add(a); am.appendReplacement(sb, "<attr name=\"android_" + a + "\""); }
          }
          am.appendTail(sb); s = sb.toString();
          // style items setting framework attrs aapt1 doesn't know (none in the tested set): dropped
          s = dropUnknown(androidItem, s, fwAttrs, stripped);
          // <id name="x"/> (aapt2 syntax) -> <item type="id" name="x"/>
          s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
          s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
          // percentage dimens (aapt2 accepts <dimen>30%</dimen>)
          s = s.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>",
              "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
          // <macro> (aapt2 only): remember and drop; references are inlined in pass 2
          Matcher mm = macroDef.matcher(s);
          while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
          s = macroDef.matcher(s).replaceAll("");
        } else {
          // layout/drawable/color XML attributes aapt1 doesn't know (none in the tested set): dropped
          s = dropUnknown(androidXmlAttr, s, fwAttrs, stripped);
        }
        if (!s.equals(o)) write(f, s);
      }
    }
    // pass 2: inline @macro/ references
    if (!macros.isEmpty()) {
      Pattern macroRef = Pattern.compile("@macro/([\\w.]+)");
      for (Path res : patchedDirs) for (Path f : xmlFiles(res)) {
        if (apiLevel(f.getParent().getFileName().toString()) > maxRes) continue;
        String s = read(f);
        if (!s.contains("@macro/")) continue;
        // Each round expands one level, so a macro whose value names another macro is resolved in
        // the next round. References still left after 10 rounds stay in the file.
        for (int depth = 0; depth < 10 && s.contains("@macro/"); depth++) {
          Matcher m = macroRef.matcher(s);
          StringBuilder sb = new StringBuilder();
          while (m.find()) {
            String v = macros.get(m.group(1));
            // fail exits the process, so v is never null when it is used below.
            if (v == null) fail("unknown macro " + m.group() + " in " + f);
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
          }
          m.appendTail(sb); s = sb.toString();
        }
        write(f, s);
      }
    }
    // generated compat values: ids referenced as @id/x before any @+id/x (aapt1 needs them declared)
    Path compat = work.resolve("zz-aapt-compat/res/values");
    Files.createDirectories(compat);
    StringBuilder cv = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) cv.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    for (String a : newAttrs) cv.append("  <attr name=\"android_").append(a)
        .append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
    write(compat.resolve("aapt_compat.xml"), cv.append("</resources>\n").toString());

    // -m with -J writes R.java into package directories under gen, and --extra-packages below adds
    // an R class for each library package.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--max-res-version", String.valueOf(maxRes), "--no-version-vectors",
        "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString(),
        "--output-text-symbols", gen.toString(), "-S", appRes.toString()));
    for (Path r : patchedDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // The compat res is added as the last -S directory.
    cmd.add("-S"); cmd.add(work.resolve("zz-aapt-compat/res").toString());
    // aapt1 rejects asset file names with non-ASCII characters ("Invalid filename"): it gets a copy
    // without them, and they are added to the apk afterwards.
    List<Path> lateAssets = new ArrayList<>();
    if (opt.containsKey("assets") && Files.isDirectory(p("assets"))) {
      Path src = p("assets"), copy = work.resolve("aapt-assets");
      deleteTree(copy);
      try (Stream<Path> s = Files.walk(src)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          String rel = src.relativize(f).toString();
          // Only paths made entirely of printable ASCII (0x20 to 0x7e) are copied for aapt. Any
          // other file is queued for lateAssets.
          if (rel.chars().allMatch(c -> c >= 0x20 && c < 0x7f)) {
            Files.createDirectories(copy.resolve(rel).getParent());
            Files.copy(f, copy.resolve(rel));
          } else lateAssets.add(f);
        }
      }
      cmd.add("-A"); cmd.add(copy.toString());
    }
    // The LinkedHashSet drops duplicate packages but keeps the order in which they were first
    // seen, and the packages are joined with ':'.
    cmd.add("--extra-packages"); cmd.add(String.join(":", new LinkedHashSet<>(packages)));
    Files.createDirectories(apk.getParent());
    // stderr is merged into stdout and read fully before waitFor, so aapt cannot block on a full
    // pipe.
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = pr.waitFor();
    for (String line : out.split("\n"))
      if (!line.isBlank() && !line.contains("has no default translation") && !line.startsWith("max res ")) System.out.println("[aapt] " + line);
    if (rc != 0) fail("aapt failed (" + rc + "): " + String.join(" ", cmd));
    if (!lateAssets.isEmpty())
      try (FileSystem zfs = FileSystems.newFileSystem(apk, (ClassLoader) null)) {
        for (Path f : lateAssets) {
          Path to = zfs.getPath("assets", p("assets").relativize(f).toString().replace(File.separatorChar, '/'));
          Files.createDirectories(to.getParent());
          Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    // The stamp is written only after aapt succeeded and the late assets were added, and the
    // up-to-date check requires it.
    Files.createDirectories(classesStamp.getParent());
    write(classesStamp, "ok\n");
    writeTestConfig(testres, manifest, apk);
    System.out.printf("[AarPrep] %d jars + %d AARs, %d with resources, %d classes extracted, %d ids declared, %d macros inlined, "
        + "styleable attrs renamed %s, unknown android: attrs dropped %s%n",
        jarFiles.size(), aarFiles.size(), patchedDirs.size(), nClasses, ids.size(), macros.size(), newAttrs, stripped);
  }

  /**
   * For each match, group 1 is looked up. A known name keeps the match text as it is, and an
   * unknown one removes the whole match and records the name in dropped.
   */
  static String dropUnknown(Pattern p, String s, Set<String> known, Set<String> dropped) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      if (known.contains(m.group(1))) m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
      else { dropped.add(m.group(1)); m.appendReplacement(sb, ""); }
    }
    return m.appendTail(sb).toString();
  }

  /** API level of a resource dir's -vNN qualifier, 0 if none. */
  static int apiLevel(String dirName) {
    // Only a qualifier at the end of the name counts: "values-night-v31" gives 31, and
    // "drawable-v21-land" gives 0.
    Matcher m = Pattern.compile("-v(\\d+)$").matcher(dirName);
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }

  static boolean wantClass(String n) {
    // module-info.class is excluded at any depth.
    if (n.equals("module-info.class") || n.endsWith("/module-info.class")) return false;
    // META-INF is skipped except for services entries and .kotlin_module files. Every entry
    // outside META-INF is kept, not just classes: "META-INF/MANIFEST.MF" is excluded, and
    // "META-INF/services/x" is kept.
    return !n.startsWith("META-INF/") || n.startsWith("META-INF/services/") || n.endsWith(".kotlin_module");
  }

  static void writeTestConfig(Path testres, Path manifest, Path apk) throws IOException {
    Path f = testres.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(f.getParent());
    String pkg = manifestPackage(manifest);
    // The manifest and apk paths are written as absolute paths, and the package comes from the
    // manifest's package attribute.
    write(f, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
        + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
        + "android_custom_package=" + pkg + "\n");
  }

  static Set<String> frameworkAttrs(String aapt, String framework) throws Exception {
    Process pr = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (pr.waitFor() != 0) fail("aapt dump resources " + framework + " failed");
    Set<String> s = new HashSet<>();
    // Only names on lines that match this spec-resource pattern are collected.
    Matcher m = Pattern.compile("spec resource 0x0101\\p{XDigit}{4} android:attr/(\\w+)").matcher(out);
    while (m.find()) s.add(m.group(1));
    // Fewer than 1000 names is treated as an unreadable dump, and the build stops.
    if (s.size() < 1000) fail("could not read framework attrs from " + framework);
    return s;
  }

  static String manifestPackage(Path manifest) throws IOException {
    // This reads the package attribute of the first <manifest tag. The attribute may follow other
    // attributes and line breaks, and null is returned when it is absent.
    Matcher m = Pattern.compile("<manifest[^>]*\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(read(manifest));
    return m.find() ? m.group(1) : null;
  }

  static List<Path> jarsIn(Path dir) throws IOException {
    List<Path> l = new ArrayList<>();
    // classes.jar comes first and the libs jars follow in sorted order, so a libs entry overwrites
    // a classes.jar entry of the same name.
    if (Files.exists(dir.resolve("classes.jar"))) l.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
      s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(l::add);
    }
    return l;
  }

  static int unzip(InputStream in, Path dest, java.util.function.Predicate<String> want) throws IOException {
    int n = 0;
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        // The containment check runs before the filter, so an entry that would land outside dest,
        // such as "../x", stops the whole extraction even if it would not be wanted.
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory() || !want.test(e.getName())) continue;
        Files.createDirectories(t.getParent());
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        // Only .class entries that are actually written are counted.
        if (e.getName().endsWith(".class")) n++;
      }
    }
    return n;
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      // The sorted order makes the patching and id collection repeatable.
      return s.filter(f -> f.toString().endsWith(".xml") && Files.isRegularFile(f)).sorted().collect(Collectors.toList());
    }
  }

  static long newestIn(Path dir) throws IOException {
    if (!Files.exists(dir)) return 0;
    try (Stream<Path> s = Files.walk(dir)) {
      // The walk includes the directory itself and its subdirectories, so their modification times
      // count too. An empty walk gives 0.
      return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
    }
  }

  static boolean isEmpty(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order deletes children before their parents, so each directory is empty by the
      // time it is deleted.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  static Path p(String key) {
    String v = opt.get(key);
    if (v == null) fail("missing argument " + key + "=...");
    return Paths.get(v).toAbsolutePath();
  }

  static String read(Path f) throws IOException { return Files.readString(f, StandardCharsets.UTF_8); }
  static void write(Path f, String s) throws IOException { Files.writeString(f, s, StandardCharsets.UTF_8); }
  /**
   * This exits with status 1 and never returns normally, which is why callers go on as if the
   * failing value were valid.
   */
  static void fail(String msg) { System.err.println("[AarPrep] ERROR: " + msg); System.exit(1); }
}
