package velvador.modules.ui.layouts.diagonallayout;

import android.content.Context;
import android.graphics.Path;

import velvador.modules.ui.layouts.ClipFrameLayout;

/**
 * A frame whose content is cut by a diagonal line along one side. Position (side that is cut):
 * 1 left, 2 right, 4 bottom, 8 top. Direction (which end of that side is cut deeper): 1 left,
 * 2 right. The angle is the slope of the cut in degrees.
 */
public class DiagonalLayout extends ClipFrameLayout {

    public static final int LEFT = 1, RIGHT = 2, BOTTOM = 4, TOP = 8;

    private int position = BOTTOM;
    private int direction = LEFT;
    private float angle = 15;

    public DiagonalLayout(Context context) {
        super(context);
    }

    public void setPosition(int position) { this.position = position; rebuild(); }
    public void setDirection(int direction) { this.direction = direction; rebuild(); }
    public void setAngle(float angle) { this.angle = angle; rebuild(); }

    public Path getOutlinePath() {
        return path;
    }

    @Override
    protected void buildPath(float w, float h) {
        path.reset();
        boolean horizontalSide = position == TOP || position == BOTTOM;
        float d = (float) Math.tan(Math.toRadians(Math.max(0, Math.min(89, angle)))) * (horizontalSide ? w : h);
        d = Math.min(d, horizontalSide ? h : w);
        float l = direction == LEFT ? d : 0, r = direction == LEFT ? 0 : d;
        switch (position) {
            case TOP:
                path.moveTo(0, l); path.lineTo(w, r); path.lineTo(w, h); path.lineTo(0, h); break;
            case LEFT:
                path.moveTo(l, 0); path.lineTo(w, 0); path.lineTo(w, h); path.lineTo(r, h); break;
            case RIGHT:
                path.moveTo(0, 0); path.lineTo(w - l, 0); path.lineTo(w - r, h); path.lineTo(0, h); break;
            default:
                path.moveTo(0, 0); path.lineTo(w, 0); path.lineTo(w, h - r); path.lineTo(0, h - l); break;
        }
        path.close();
    }
}
