package nio.runtime.start;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for circular reveals in Robolectric's native graphics mode, which has no render thread to run
 * them: the reveal is a plain animator over the same radii and time, so its listeners run as on a device (the
 * clipping itself is not drawn).
 */
@Implements(ViewAnimationUtils.class)
public class ShadowViewAnimationUtils {
    @Implementation
    protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ValueAnimator.ofFloat(startRadius, endRadius);
    }
}
