/*
 * Three packing kinds, each holding a fixed opaque color, one Paint built from that color when the
 * enum loads, and a display title. Search_TAG turns free text into a kind and never yields null,
 * falling back to SINGLE.
 */
package com.nio.xcore.module.connector.enums;

import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;

public enum PackingType {
    @SerializedName(value = "SINGLE")
    SINGLE{
        // The paint below is built from this color, so color must stay declared before paint in
        // each constant body.
        int color =  0xFFFAAA2D;
        Paint paint = Get_Base_Paint(color);

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getTitle() {
            return "Single";
        }
    },
    @SerializedName(value = "ARRAY")
    ARRAY {
        int color = 0xFFFBC02D;
        Paint paint = Get_Base_Paint(color);

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getTitle() {
            return "Array";
        }
    },
    @SerializedName(value = "CLUSTER")
    CLUSTER{
        int color = 0xFF00BCD4;
        Paint paint = Get_Base_Paint(color);

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getTitle() {
            return "Cluster";
        }
    };

    /**
     * Compares case-insensitively and returns the first kind, in declaration order, whose name
     * equals the text or whose title contains it. For example "arr" reaches ARRAY through "array",
     * while "xyz" matches nothing and returns SINGLE. A null argument throws NullPointerException.
     */
    public static PackingType Search_TAG(String n){
        for (PackingType type : values()) {
            if (type.name().toLowerCase().contentEquals(n.toLowerCase()) || type.getTitle().toLowerCase().contains(n.toLowerCase())){
                return type;
            }
        }
        return SINGLE;
    }

    /**
     * Builds an anti-aliased FILL_AND_STROKE paint with a 1-pixel stroke. Each constant calls it
     * once, and getPaint keeps returning that same object, so any edit to it shows for every
     * caller.
     */
    public static Paint Get_Base_Paint(int color){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public abstract int getColor();

    public abstract Paint getPaint();

    public abstract String getTitle();
}
