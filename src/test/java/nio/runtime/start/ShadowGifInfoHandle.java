package nio.runtime.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for GIFs under Robolectric: the GIF library decodes in a native library built for Android devices
 * only, so here its decoder loads nothing and every GIF is one blank pixel (its other native calls do nothing).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return 1;
    }
}
