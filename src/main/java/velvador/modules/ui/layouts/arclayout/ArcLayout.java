package velvador.modules.ui.layouts.arclayout;

import android.content.Context;
import android.graphics.Path;

import velvador.modules.ui.layouts.ClipFrameLayout;

/**
 * A frame whose content is clipped by an arc on one side. Position: 0 bottom, 1 top, 2 left,
 * 3 right. Crop inside bends the edge into the content; otherwise the content bulges out and the
 * corners of that side are cut.
 */
public class ArcLayout extends ClipFrameLayout {

    public static final int POSITION_BOTTOM = 0, POSITION_TOP = 1, POSITION_LEFT = 2, POSITION_RIGHT = 3;

    private int position = POSITION_BOTTOM;
    private boolean cropInside = true;
    private int arcHeight = 32;

    public ArcLayout(Context context) {
        super(context);
    }

    public void setPosition(int position) { this.position = position; rebuild(); }
    public void setCropInside(boolean cropInside) { this.cropInside = cropInside; rebuild(); }
    public void setArcHeight(int arcHeight) { this.arcHeight = Math.max(0, arcHeight); rebuild(); }

    public Path getClipPath() {
        return path;
    }

    @Override
    protected void buildPath(float w, float h) {
        path.reset();
        float a = arcHeight;
        // the arc's control point: inside it pulls the edge in, outside the edge starts a and
        // bulges back out to the full size in the middle
        switch (position) {
            case POSITION_TOP:
                if (cropInside) { path.moveTo(0, 0); path.quadTo(w / 2, 2 * a, w, 0); }
                else { path.moveTo(0, a); path.quadTo(w / 2, -a, w, a); }
                path.lineTo(w, h); path.lineTo(0, h); break;
            case POSITION_LEFT:
                if (cropInside) { path.moveTo(0, h); path.quadTo(2 * a, h / 2, 0, 0); }
                else { path.moveTo(a, h); path.quadTo(-a, h / 2, a, 0); }
                path.lineTo(w, 0); path.lineTo(w, h); break;
            case POSITION_RIGHT:
                if (cropInside) { path.moveTo(w, 0); path.quadTo(w - 2 * a, h / 2, w, h); }
                else { path.moveTo(w - a, 0); path.quadTo(w + a, h / 2, w - a, h); }
                path.lineTo(0, h); path.lineTo(0, 0); break;
            default:
                if (cropInside) { path.moveTo(w, h); path.quadTo(w / 2, h - 2 * a, 0, h); }
                else { path.moveTo(w, h - a); path.quadTo(w / 2, h + a, 0, h - a); }
                path.lineTo(0, 0); path.lineTo(w, 0); break;
        }
        path.close();
    }
}
