package nio.runtime.start;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The host's part of module discovery under Robolectric, which has no dex: a DexFile opened on an
 * apk lists the classes compiled into target/classes (the app's "classes.dex"), or on a plugin apk
 * the classes the build put in it. The app's own ModuleScanner then filters, loads and registers
 * the blocks as on a device.
 */
@Implements(DexFile.class)
public class ShadowDexFileFromClasses {
    /** Where the app's compiled classes are; a system property may point elsewhere. */
    static final File CLASSES = new File(System.getProperty("nio.classes.dir", "target/classes"));

    private String path;

    @Implementation
    protected void __constructor__(String fileName) throws IOException {
        path = fileName;
    }

    @Implementation
    protected void __constructor__(File file) throws IOException {
        path = file.getPath();
    }

    @Implementation
    protected String getName() {
        return path;
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> plugin = listClasses(new File(path));
        return Collections.enumeration(plugin.isEmpty() ? listClasses(CLASSES) : plugin);
    }

    @Implementation
    protected void close() {
    }

    static List<String> listClasses(File root) {
        try (FileSystem apk = root.isFile() ? FileSystems.newFileSystem(root.toPath()) : null;
             Stream<Path> files = Files.walk(apk != null ? apk.getPath("/") : root.toPath())) {
            Path base = apk != null ? apk.getPath("/") : root.toPath();
            return files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> base.relativize(p).toString())
                    .map(s -> s.substring(0, s.length() - ".class".length()).replace(base.getFileSystem().getSeparator(), "."))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }
}
