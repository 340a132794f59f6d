package com.nio.xcore.module.connector;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;

/**
 * Helper class to have x,y coordinations of a {@link Connector}
 */
public class ConnectorPoint {

    /**
     * Takes R_Tag's value at construction time, so it is 0 if R_Tag is not yet set. getCenterPoint
     * overwrites it anyway.
     */
    private int Radius = ConnectorPosition.R_Tag / 3;
    private int Y;                              //y value
    private int X;                              //x value
    private double theta = 0;                   //connector theta from circular coordination
    PinDirection pinDirection;
    Position position;                          // connector position marker enum {left,right,top,bottom}
    /**
     * Drawing helpers, transient so they are not serialized, and created lazily.
     */
    transient Path path;
    transient Region region;
    transient RectF rectF;

    public ConnectorPoint() {

    }

    /**
     * Scalars are copied, but path, region and rectF are shared with the source. Editing one
     * point's Path therefore changes the other's.
     */
    public ConnectorPoint(ConnectorPoint point) {

        this.Radius = point.Radius;
        this.Y = point.Y;
        this.X = point.X;
        this.theta = point.theta;
        this.position = point.position;
        this.pinDirection = point.pinDirection;
        this.path = point.path;
        this.region = point.region;
        this.rectF = point.rectF;
    }

    public PinDirection getPinDirection() {
        return pinDirection;
    }

    public void setPinDirection(PinDirection pinDirection) {
        this.pinDirection = pinDirection;
    }

    public int getRadius() {
        return Radius;
    }

    public void setRadius(int radius) {
        Radius = radius;
    }

    public int getY() {
        return Y;
    }

    public void setY(int y) {
        Y = y;
    }

    public int getX() {
        return X;
    }

    public void setX(int x) {
        X = x;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    /**
     * The same Path is returned every time, so its contents accumulate unless reset.
     */
    public Path getPath() {
        if (path == null)
            path = new Path();
        return path;
    }

    /**
     * Lazy initialized Helper method for {@link Region} to have it initialized
     * only when needed to be used
     *
     * @return {@link Region}
     */

    public Region getRegion() {
        if (region == null)
            region = new Region();
        return region;
    }

    /**
     * Lazy initialized Helper method for {@link RectF} to have it initialized
     * only when needed to be used
     *
     * @return {@link RectF}
     */

    public RectF getRectF() {
        if (rectF == null)
            rectF = new RectF();
        return rectF;
    }
}
