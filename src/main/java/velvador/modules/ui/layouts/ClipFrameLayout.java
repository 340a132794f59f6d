package velvador.modules.ui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.FrameLayout;

/**
 * A frame whose content is clipped by a path that the subclass builds for the frame's size
 * (ArcLayout, DiagonalLayout).
 */
public abstract class ClipFrameLayout extends FrameLayout {

    protected final Path path = new Path();

    public ClipFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    protected abstract void buildPath(float w, float h);

    protected void rebuild() {
        buildPath(getWidth(), getHeight());
        invalidate();
        invalidateOutline();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
