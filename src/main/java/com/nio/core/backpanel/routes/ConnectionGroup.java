/*
 * Collects wires that share end points. It holds their connector pairs and a de-duplicated list of
 * port types, with a caption built from the types in the order they were first added.
 */
package com.nio.core.backpanel.routes;

import android.util.Pair;

import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPoint;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ConnectionGroup {
    public ConnectorPoint headPoint = new ConnectorPoint();
    public ConnectorPoint footPoint = new ConnectorPoint();
    public Set<Pair<Connector, Connector>> pairs = new HashSet<Pair<Connector, Connector>>();
    public ArrayList<PortTypeInterface> types = new ArrayList<PortTypeInterface>();
    private StringBuilder caption = new StringBuilder();

    public void addPortType(PortTypeInterface portTypeInterface) {
        // A duplicate, judged by contains (equals), changes neither the list nor the caption.
        // Adding A, B, then A again gives "A ⇄ B".
        if (types.contains(portTypeInterface)) return;
        if (caption.length() > 0) caption.append(" ⇄ ");
        caption.append(portTypeInterface.getName());
        types.add(portTypeInterface);
    }

    public String getCaption() {
        return caption.toString();
    }
}
