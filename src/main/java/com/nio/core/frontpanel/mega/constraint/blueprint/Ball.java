/*
 * Keeps a connection point as a square Rect with sides of 2*Radius around its centre, together
 * with the group and side it belongs to, which ConstraintGroup fills in.
 */
package com.nio.core.frontpanel.mega.constraint.blueprint;

import android.graphics.Rect;

/**
 * Round connection point on one side of a ConstraintGroup.
 */
public class Ball {
    // Radius of the ball
    int Radius;
    Rect mRect;
    boolean focused = false;
    ConstraintGroup parent;
    int side;

    public Ball(int centerX, int centerY, int radius) {
        this.Radius = radius;
        // For example, centre (10,20) with radius 5 gives Rect(5,15,15,25).
        mRect = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public Rect getRect() {
        return mRect;
    }

    public int getRadius() {
        return Radius;
    }

    public ConstraintGroup getParent() {
        return parent;
    }

    public void setParent(ConstraintGroup parent) {
        this.parent = parent;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getCenterX() {
        return mRect.centerX();
    }

    /**
     * Moves the centre horizontally only and keeps the width at 2*Radius; setCenterY does the same
     * vertically.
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
}
