package nio.runtime.start;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The host's part of module discovery under Robolectric, which has no dex: a DexFile opened on an
 * apk lists the classes compiled into target/classes (the app's "classes.dex"). The app's own
 * ModuleScanner then filters, loads and registers the blocks as on a device.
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
        return Collections.enumeration(listClasses(CLASSES));
    }

    @Implementation
    protected void close() {
    }

    static List<String> listClasses(File root) {
        Path base = root.toPath();
        try (Stream<Path> files = Files.walk(base)) {
            return files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> base.relativize(p).toString())
                    .map(s -> s.substring(0, s.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }
}
