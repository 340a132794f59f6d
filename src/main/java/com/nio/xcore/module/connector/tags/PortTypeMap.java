/*
 * Map-related port types grouped under "TAG.MAP", built like PortType's constants but with
 * Object.class as the value class. PortTypeHelper searches this enum last, so text that PortType
 * already matches, such as "map", never reaches it.
 */
package com.nio.xcore.module.connector.tags;

import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.PortTypePackage;

import java.util.ArrayList;
import java.util.Arrays;

@PortTypePackage(name = "TAG.MAP")
public enum PortTypeMap implements PortTypeInterface {

    /**
     * The JSON names come from the string constants below. An annotation may use them because they
     * are compile-time constants.
     */
    @SerializedName(value = PortTypeMap._MARKER)
    MARKER{
        int color = 0xFF4D69FF;
        Paint paint = PortType.Get_Base_Paint(color);

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return Object.class;
        }

        @Override
        public String getTitle() {
            return "Marker";
        }
    },
    @SerializedName(value = PortTypeMap._MARKER_OPTION)
    MARKER_OPTION{
        int color = 0xFF4E6CEF;
        Paint paint = PortType.Get_Base_Paint(color);

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return Object.class;
        }

        @Override
        public String getTitle() {
            // Matching lowercases titles, so this casing affects display only.
            return "MArker Option";
        }
    };

    /**
     * Changing either string stops Gson from reading JSON that was written with the old value.
     */
    static final String _MARKER = "MARKER";
    static final String _MARKER_OPTION = "MARKER_OPTION";

    /**
     * "marker" hits MARKER by exact name before MARKER_OPTION is checked, and "option" reaches
     * MARKER_OPTION through its title. No match gives null, and null text throws.
     */
    public static PortTypeMap Search(String n){
        for (PortTypeMap type : PortTypeMap.values()) {
            if (type.name().toLowerCase().contentEquals(n.toLowerCase()) || type.getTitle().toLowerCase().contains(n.toLowerCase())){
                return type;
            }
        }

        return null;
    }

    public static ArrayList<PortTypeInterface> getAll(){
        ArrayList<PortTypeInterface> res = new ArrayList<>();
        res.addAll(Arrays.asList( values()));
        return res;
    }

}
