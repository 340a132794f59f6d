/*
 * A HashMap of named values paired with an ordered list of ClusterHierarchy entries, each a label
 * with a port type tag. The list is stored by reference, so the caller's list and this cluster
 * share it, and reset() empties both the map and that list.
 */
package com.nio.xcore.types.DataTypes;

import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * an object represents clusters. it just a HashMap with some extra features.
 */
public class Cluster extends HashMap<String, Object> {
    ArrayList<ClusterHierarchy> clusterItems;

    public Cluster(ArrayList<ClusterHierarchy> clusterItems) {
        this.clusterItems = clusterItems;
    }

    public void reset() {
        clear();
        clusterItems.clear();
    }

    public ArrayList<ClusterHierarchy> getClusterItems() {
        return clusterItems;
    }

    public static class ClusterHierarchy {
        /**
         * The constructor always overwrites this OBJECT default, even with null.
         */
        public PortTypeInterface tag = PortType.OBJECT;
        public String label;

        public ClusterHierarchy(String label, PortTypeInterface tag) {
            this.label = label;
            this.tag = tag;
        }

    }
}
