/*
 * Joins the four port-type enums into one lookup point: text search, a flat list, a list per
 * group, and a mapping from a runtime object to its port type. PortType is checked first in each
 * of these.
 */
package com.nio.xcore.module.connector.tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PortTypeHelper {
    /**
     * Tries PortType (an inline loop, then PortType.Search with the same rule), then
     * PortTypeDatabase, PortTypeOpenCV and PortTypeMap. It falls back to Null_TAG instead of null.
     * A null argument throws.
     */
    public static PortTypeInterface Search(String n){

        for (PortType type : PortType.values()) {
            if (type.name().toLowerCase().contentEquals(n.toLowerCase()) || type.getTitle().toLowerCase().contains(n.toLowerCase())){
                return type;
            }
        }
        PortType res = PortType.Search(n);
        if (res != null){
            return res;
        }

        PortTypeDatabase res1 = PortTypeDatabase.Search(n);
        if (res1 != null){
            return res1;
        }

        PortTypeOpenCV res2 = PortTypeOpenCV.Search(n);
        if (res2 != null){
            return res2;
        }


        PortTypeMap res3 = PortTypeMap.Search(n);
        if (res3 != null){
            return res3;
        }

        return PortType.Null_TAG;
    }

    public static ArrayList<PortTypeInterface> getAll(){
        ArrayList<PortTypeInterface> res = new ArrayList<>();
        res.addAll(Arrays.asList( PortType.values()));
        res.addAll(Arrays.asList( PortTypeDatabase.values()));
        res.addAll(Arrays.asList( PortTypeOpenCV.values()));
        res.addAll(Arrays.asList( PortTypeMap.values()));
        return res;
    }

    public static HashMap<String,List<PortTypeInterface>> getAll_classificated(){

        HashMap<String    ,List<PortTypeInterface>> map = new HashMap<>();
        map.put("TAG"      ,PortType.getAll());
        map.put("DATABASE" ,PortTypeDatabase.getAll());
        map.put("OPENCV"   ,PortTypeOpenCV.getAll());
        map.put("MAP"       ,PortTypeMap.getAll());

        return map;
    }
    /**
     * Returns the first type, in getAll order, whose class accepts the object; for example an
     * Integer gives NUMBER. A null object throws from getClass().
     */
    public static PortTypeInterface getCorrespondingTag(Object object) {
        for (PortTypeInterface t : getAll())
            if (t.getClazz().isAssignableFrom(object.getClass()))
                return t;

        return PortType.OBJECT;
    }

}
