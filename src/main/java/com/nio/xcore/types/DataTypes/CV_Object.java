/*
 * Plain mutable record of a shape's geometry, tagged with a TYPE. The first constructor sets only
 * position and type, and the second adds radius. Width, height and angle stay 0 unless assigned
 * directly.
 */
package com.nio.xcore.types.DataTypes;

public class CV_Object {
    public enum TYPE {
        CIRCLE,
        POINT,
        RECTANGLE
    }

    public double x;
    public double y;
    public double width;
    public double height;
    public double radius;
    public double angle;
    public TYPE type;


    public CV_Object(double x, double y,TYPE type) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public CV_Object(double x, double y, double radius,TYPE type) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

}
