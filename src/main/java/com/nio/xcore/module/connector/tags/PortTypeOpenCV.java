/*
 * Deprecated port types grouped under "TAG.OPENCV", shaped like PortType's constants but with
 * Object.class as the value class. PortTypeHelper therefore finds them by text only, after
 * PortType and PortTypeDatabase.
 */
package com.nio.xcore.module.connector.tags;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.PortTypePackage;

import java.util.ArrayList;
import java.util.Arrays;

@PortTypePackage(name = "TAG.OPENCV")
@Deprecated
public enum PortTypeOpenCV implements PortTypeInterface{

    /**
     * The JSON string, constant name and title are all "CvSeq", so every lookup path uses the same
     * text.
     */
    @SerializedName(value = "CvSeq")
    CvSeq{
        int color = Color.parseColor("#66A090");
        // Shares PortType's FILL paint style. The color comes from a "#rrggbb" string, so it is
        // opaque.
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
            return "CvSeq";
        }
    },
    @SerializedName(value = "IplImage")
    IplImage {
        int color = Color.parseColor("#673AB7");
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
            return "IplImage";
        }
    };

    /**
     * Case-insensitive: "ipl" reaches IplImage through its title, and "cvseq" matches CvSeq by
     * name. Unknown text returns null, and null text throws.
     */
    public static PortTypeOpenCV Search(String n){
        for (PortTypeOpenCV type : PortTypeOpenCV.values()) {
            if (type.name().toLowerCase().contentEquals(n.toLowerCase()) || type.getTitle().toLowerCase().contains(n.toLowerCase())){
                return type;
            }
        }

        return null;

    }

    /**
     * Builds a new list on each call, feeding PortTypeHelper's "OPENCV" group and its flat list.
     */
    public static ArrayList<PortTypeInterface> getAll(){
        ArrayList<PortTypeInterface> res = new ArrayList<>();
        res.addAll(Arrays.asList( values()));
        return res;
    }
}
