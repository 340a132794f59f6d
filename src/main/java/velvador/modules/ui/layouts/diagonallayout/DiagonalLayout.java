package velvador.modules.ui.layouts.diagonallayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.FrameLayout;

/**
 * A frame whose content is cut by a diagonal line along one side. Position (side that is cut):
 * 1 left, 2 right, 4 bottom, 8 top. Direction (which end of that side is cut deeper): 1 left,
 * 2 right. The angle is the slope of the cut in degrees.
 */
public class DiagonalLayout extends FrameLayout {

    public static final int LEFT = 1, RIGHT = 2, BOTTOM = 4, TOP = 8;

    private final Path outlinePath = new Path();
    private int position = BOTTOM;
    private int direction = LEFT;
    private float angle = 15;

    public DiagonalLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setPosition(int position) { this.position = position; rebuild(); }
    public void setDirection(int direction) { this.direction = direction; rebuild(); }
    public void setAngle(float angle) { this.angle = angle; rebuild(); }

    public Path getOutlinePath() {
        return outlinePath;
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
        outlinePath.reset();
        boolean horizontalSide = position == TOP || position == BOTTOM;
        float d = (float) Math.tan(Math.toRadians(Math.max(0, Math.min(89, angle)))) * (horizontalSide ? w : h);
        d = Math.min(d, horizontalSide ? h : w);
        float l = direction == LEFT ? d : 0, r = direction == LEFT ? 0 : d;
        switch (position) {
            case TOP:
                outlinePath.moveTo(0, l); outlinePath.lineTo(w, r); outlinePath.lineTo(w, h); outlinePath.lineTo(0, h); break;
            case LEFT:
                outlinePath.moveTo(l, 0); outlinePath.lineTo(w, 0); outlinePath.lineTo(w, h); outlinePath.lineTo(r, h); break;
            case RIGHT:
                outlinePath.moveTo(0, 0); outlinePath.lineTo(w - l, 0); outlinePath.lineTo(w - r, h); outlinePath.lineTo(0, h); break;
            default:
                outlinePath.moveTo(0, 0); outlinePath.lineTo(w, 0); outlinePath.lineTo(w, h - r); outlinePath.lineTo(0, h - l); break;
        }
        outlinePath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(outlinePath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
