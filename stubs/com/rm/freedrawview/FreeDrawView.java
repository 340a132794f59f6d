package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FreeDrawView library (not served by any registry): a view to draw on with a
 * finger. It keeps the strokes (each with its own paint), undoes them, and makes a bitmap of the
 * drawing. Only the members the paint block calls.
 */
public class FreeDrawView extends View {

    /** Receives the bitmap made by {@link #getDrawScreenshot}. */
    public interface DrawCreatorListener {
        void onDrawCreated(Bitmap draw);

        void onDrawCreationError();
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = new Paint(paint);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private PathDrawnListener pathDrawnListener;

    public FreeDrawView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(8);
    }

    public void setPaintColor(int color) { paint.setColor(color); }
    public int getPaintColor() { return paint.getColor(); }
    public void setPaintAlpha(int alpha) { paint.setAlpha(alpha); }
    public void setPaintWidthPx(float width) { paint.setStrokeWidth(width); }
    public float getPaintWidth() { return paint.getStrokeWidth(); }
    public void setOnPathDrawnListener(PathDrawnListener listener) { pathDrawnListener = listener; }

    public void undoLast() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        invalidate();
    }

    public void undoAll() {
        while (!strokes.isEmpty()) undone.add(strokes.remove(strokes.size() - 1));
        invalidate();
    }

    public void clearDrawAndHistory() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    /** Draws the strokes into a bitmap of the view's size and hands it to the listener. */
    public void getDrawScreenshot(DrawCreatorListener listener) {
        if (listener == null) return;
        if (getWidth() <= 0 || getHeight() <= 0) {
            listener.onDrawCreationError();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        listener.onDrawCreated(bitmap);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke s : strokes) canvas.drawPath(s.path, s.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStrokes(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paint);
                current.path.moveTo(event.getX(), event.getY());
                strokes.add(current);
                undone.clear();
                if (pathDrawnListener != null) pathDrawnListener.onPathStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(event.getX(), event.getY());
                    current = null;
                    if (pathDrawnListener != null) pathDrawnListener.onNewPathDrawn();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
