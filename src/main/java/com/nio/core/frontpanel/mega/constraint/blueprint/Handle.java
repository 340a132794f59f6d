package com.nio.core.frontpanel.mega.constraint.blueprint;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Round handle with an id, kept as a square of the given radius around its center.
 */
public class Handle {
    int id;
    // Radius of the handle
    int Radius;
    Rect mRect;

    /**
     * The handle is stored only as its bounding square, 2 * radius wide. For center (50, 40) and
     * radius 10 that is (40, 30, 60, 50).
     */
    public Handle(int id, Point point, int radius) {
        this.id = id;
        this.Radius = radius;
        mRect = new Rect(point.x - radius, point.y - radius, point.x + radius, point.y + radius);

    }

    public Rect getRect() {
        return mRect;
    }

    public int getCenterX() {
        return mRect.centerX();
    }

    /**
     * Moves only the left and right edges and keeps the width at 2 * Radius, so getCenterX returns
     * value again.
     */
    public void setCenterX(int value) {
        mRect.left = value - Radius;
        mRect.right = value + Radius;
    }

    public int getCenterY() {
        return mRect.centerY();
    }

    public void setCenterY(int value) {
        mRect.top = value - Radius;
        mRect.bottom = value + Radius;
    }

    public int getId() {
        return id;
    }

    public int getRadius() {
        return Radius;
    }
}
