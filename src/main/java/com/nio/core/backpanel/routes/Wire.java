/*
 * Holds one connection between an input and an output connector. It keeps the connector pair, its
 * end points, a region and path supplied by the caller, a broken flag and a group number.
 */
package com.nio.core.backpanel.routes;

import android.graphics.Path;
import android.graphics.Region;

import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPoint;

public class Wire {

    public Connector InputPin;
    public Connector OutputPin;
    public ConnectorPoint headPoint;
    public ConnectorPoint footPoint;
    public boolean isBroken;
    /**
     * Zero means the wire belongs to no group, and isGrouped tests exactly that.
     */
    public int groupID = 0;
    private Region region;
    private Path path;

    /**
     * Starts as an empty Path that belongs to this wire. No constructor argument sets it.
     */
    private Path path_center = new Path();

    /**
     * The caller's region, path and points are stored as references, not copies.
     */
    public Wire(Connector InputPin, Connector OutputPin, Region region, Path path, ConnectorPoint headPoint, ConnectorPoint footPoint, boolean isBroken) {
        this.InputPin = InputPin;
        this.OutputPin = OutputPin;
        this.region = region;
        this.path = path;
        this.headPoint = headPoint;
        this.footPoint = footPoint;
        this.isBroken = isBroken;
    }

    public Connector getInputPin() {
        return InputPin;
    }

    public void setInputPin(Connector connector) {
        this.InputPin = connector;
    }

    public Region getRegion(){
        return region;
    }

    public Path getPath(){
        return path;
    }

    public boolean isGrouped(){
        return groupID != 0;
    }

    /**
     * Returns the same Path instance on every call.
     */
    public Path getPathCenter() {
        return path_center;
    }

}
