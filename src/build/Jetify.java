// Converts the libraries that still use android.support.* to androidx (jetifier-processor), once per input.
// Usage (from the pom, JDK source launcher): java Jetify.java <in-dir> <out-dir>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]), out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> mappings = new LinkedHashSet<>();
        File[] files = in.listFiles();
        if (files == null) return;
        for (File f : files) {
            File target = new File(out, f.getName());
            if (target.exists() && target.lastModified() >= f.lastModified()) continue;
            mappings.add(new FileMapping(f, target));
        }
        if (mappings.isEmpty()) return;
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(mappings, true, false);
        System.out.println("jetified " + mappings.size() + " libraries");
    }
}
