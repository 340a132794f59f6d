/*
 * Animates a view's layout height linearly from the height it had at construction to a target
 * height, requesting a layout on each frame.
 */
package nio.runtime.home.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    final int startHeight;
    final int targetHeight;

    View view;

    public HeightAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        startHeight = view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Example: a start of 100 and a target of 300 at interpolatedTime 0.5 gives 100 + 200 ×
        // 0.5 = 200.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
