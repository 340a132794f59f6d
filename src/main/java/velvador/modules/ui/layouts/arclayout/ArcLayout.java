package velvador.modules.ui.layouts.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.FrameLayout;

/**
 * A frame whose content is clipped by an arc on one side. Position: 0 bottom, 1 top, 2 left,
 * 3 right. Crop inside bends the edge into the content; otherwise the content bulges out and the
 * corners of that side are cut.
 */
public class ArcLayout extends FrameLayout {

    public static final int POSITION_BOTTOM = 0, POSITION_TOP = 1, POSITION_LEFT = 2, POSITION_RIGHT = 3;

    private final Path clipPath = new Path();
    private int position = POSITION_BOTTOM;
    private boolean cropInside = true;
    private int arcHeight = 32;

    public ArcLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setPosition(int position) { this.position = position; rebuild(); }
    public void setCropInside(boolean cropInside) { this.cropInside = cropInside; rebuild(); }
    public void setArcHeight(int arcHeight) { this.arcHeight = Math.max(0, arcHeight); rebuild(); }

    public Path getClipPath() {
        return clipPath;
    }

    private void rebuild() {
        buildPath(getWidth(), getHeight());
        invalidate();
        invalidateOutline();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    private void buildPath(float w, float h) {
        clipPath.reset();
        float a = arcHeight;
        // the arc's control point: inside it pulls the edge in, outside the edge starts a and
        // bulges back out to the full size in the middle
        switch (position) {
            case POSITION_TOP:
                if (cropInside) { clipPath.moveTo(0, 0); clipPath.quadTo(w / 2, 2 * a, w, 0); }
                else { clipPath.moveTo(0, a); clipPath.quadTo(w / 2, -a, w, a); }
                clipPath.lineTo(w, h); clipPath.lineTo(0, h); break;
            case POSITION_LEFT:
                if (cropInside) { clipPath.moveTo(0, h); clipPath.quadTo(2 * a, h / 2, 0, 0); }
                else { clipPath.moveTo(a, h); clipPath.quadTo(-a, h / 2, a, 0); }
                clipPath.lineTo(w, 0); clipPath.lineTo(w, h); break;
            case POSITION_RIGHT:
                if (cropInside) { clipPath.moveTo(w, 0); clipPath.quadTo(w - 2 * a, h / 2, w, h); }
                else { clipPath.moveTo(w - a, 0); clipPath.quadTo(w + a, h / 2, w - a, h); }
                clipPath.lineTo(0, h); clipPath.lineTo(0, 0); break;
            default:
                if (cropInside) { clipPath.moveTo(w, h); clipPath.quadTo(w / 2, h - 2 * a, 0, h); }
                else { clipPath.moveTo(w, h - a); clipPath.quadTo(w / 2, h + a, 0, h - a); }
                clipPath.lineTo(0, 0); clipPath.lineTo(w, 0); break;
        }
        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
