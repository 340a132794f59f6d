/*
 * Catalogue of port data types. Each constant holds a display color, one shared Paint, the Java
 * class its values have and a title. Search resolves text to a constant by name or title, and
 * getAll hands the constants out as PortTypeInterface. The other port-type enums also use
 * Get_Base_Paint, so a style change here changes their paints too. Gson reads and writes the
 * constants through their @SerializedName strings, which do not always equal the constant names.
 */
package com.nio.xcore.module.connector.tags;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.PortTypePackage;
import com.nio.xcore.types.DataTypes.Complex;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Groups this enum under "TAG", the same key that PortTypeHelper.getAll_classificated uses for its
 * values.
 */
@PortTypePackage(name = "TAG")
public enum PortType implements PortTypeInterface {
    /**
     * When reading, Gson also accepts "INTEGER" and "FLOAT" and maps them here; it writes
     * "NUMBER". Search does not know these aliases: no name equals "integer" and no title contains
     * it, so Search("INTEGER") returns null.
     */
    @SerializedName(value = "NUMBER", alternate = {"INTEGER", "FLOAT"})
    NUMBER{
        // Color.parseColor on a "#rrggbb" string gives a fully opaque ARGB int.
        int color = Color.parseColor("#0097a7");
        // Built once when the enum loads. getPaint returns this same instance on every call, so a
        // caller that edits it changes the paint for every user of NUMBER.
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            // name() is the Java constant name. It can differ from the JSON string and from the
            // title, as TELEGRAM_BOT shows.
            return name();
        }

        @Override
        public Class getClazz() {
            // Number.class lets PortTypeHelper.getCorrespondingTag map Integer, Double and the
            // other Number subclasses to NUMBER, which it checks first.
            return Number.class;
        }

        @Override
        public String getTitle() {
            return "Number";
        }

    },
    @SerializedName(value = "BOOLEAN")
    BOOLEAN{
        int color = Color.parseColor("#689F38");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            // A Boolean is not a Number, so getCorrespondingTag passes NUMBER and stops here.
            return Boolean.class;
        }

        @Override
        public String getTitle() {
            return "Boolean";
        }

    },
    @SerializedName(value = "ERROR")
    ERROR{
        int color = Color.parseColor("#FFA000");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return ErrorPack.class;
        }

        @Override
        public String getTitle() {
            return "Error";
        }

    },
    @SerializedName(value = "COMPLEX")
    COMPLEX{
        int color = Color.parseColor("#E91E63");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return Complex.class;
        }

        @Override
        public String getTitle() {
            return "Complex";
        }

    },
    @SerializedName(value = "STRING")
    STRING{
        int color = Color.parseColor("#F44336");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return String.class;
        }

        @Override
        public String getTitle() {
            return "String";
        }

    },
    @SerializedName(value = "JSON")
    JSON{
        int color = Color.parseColor("#9c27b0");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            // Gson's JsonObject. JsonArray values resolve to JSONARRAY instead, because neither
            // class extends the other.
            return JsonObject.class;
        }

        @Override
        public String getTitle() {
            return "Json";
        }

    },
    @SerializedName(value = "JSONARRAY")
    JSONARRAY {
        int color = Color.parseColor("#7b1fa2") ;
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return JsonArray.class;
        }

        @Override
        public String getTitle() {
            return "Jsonarray";
        }

    },
    @SerializedName(value = "FILE")
    FILE{
        int color = Color.parseColor("#455A64");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return File.class;
        }

        @Override
        public String getTitle() {
            return "File";
        }

    },
    /**
     * The alternate equals the value, so Gson accepts no extra name for TRIGGER.
     */
    @SerializedName(value = "TRIGGER", alternate = "TRIGGER")
    TRIGGER{
        int color = Color.parseColor("#313131");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            // Object.class is assignable from every class, and TRIGGER comes before OBJECT and all
            // later types in getAll. So getCorrespondingTag returns TRIGGER for any object that
            // NUMBER through FILE do not claim.
            return Object.class;
        }

        @Override
        public String getTitle() {
            return "Trigger";
        }

    },
    @SerializedName(value = "OBJECT")
    OBJECT{
        int color = Color.parseColor("#919191");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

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
            return "Object";
        }

    },
    @SerializedName(value = "BITMAP")
    BITMAP{
        int color = Color.parseColor("#3f51b5") ;
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return Bitmap.class;
        }

        @Override
        public String getTitle() {
            return "Bitmap";
        }

    },
    @SerializedName(value = "BYTE_ARRAY")
    BYTE_ARRAY{
        int color = Color.parseColor("#619961") ;
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return byte[].class;
        }

        @Override
        public String getTitle() {
            // Upper-case title. Search lowercases both sides, so the casing only shows where the
            // title is displayed.
            return "BYTE_ARRAY";
        }

    },
    @SerializedName(value = "CAMERA")
    CAMERA{
        // Uses the same color string as ERROR, so the two ports look alike; tell them apart by
        // title or by class.
        int color = Color.parseColor("#FFA000");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            // This is android.graphics.Camera, the class imported above.
            return Camera.class;
        }

        @Override
        public String getTitle() {
            return "CAMERA";
        }

    },
    @SerializedName(value = "NdefRecord")
    NdefRecord {
        int color = Color.parseColor("#611190");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            // Fully qualified because android.nfc.NdefRecord is not imported and the constant
            // itself is named NdefRecord.
            return android.nfc.NdefRecord.class;
        }

        @Override
        public String getTitle() {
            return "NdefRecord";
        }

    },
    /**
     * PortTypeHelper.Search returns this constant when no enum matches the text.
     */
    @SerializedName(value = "Null_TAG")
    Null_TAG{
        int color = Color.parseColor("#555555");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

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
            // Search("null") lands here through this title, since the constant name is "null_tag".
            return "Null";
        }

    },
    /**
     * An empty title contains no non-empty text, so Search reaches FREE_SPACE only through an
     * exact name match such as "free_space".
     */
    @SerializedName(value = "FREE_SPACE")
    FREE_SPACE{
        int color = Color.parseColor("#000000");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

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
            return "";
        }

    },
    @SerializedName(value = "MAP")
    MAP{
        // ARGB literal with alpha 0xFF, so it is opaque like the parseColor values above.
        int color = 0xFF2196F3;
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getClazz() {
            return HashMap.class;
        }

        @Override
        public String getTitle() {
            // Name and title are both "map", so PortTypeHelper.Search("map") returns this constant
            // before it ever consults PortTypeMap.
            return "Map";
        }

    },
    /**
     * JSON uses "TelegramBot" while the constant is TELEGRAM_BOT. Search("TelegramBot") compares
     * "telegrambot" with the name "telegram_bot", and no title contains it, so it returns null.
     * The texts "telegram_bot" or "bot" do match.
     */
    @SerializedName(value = "TelegramBot")
    TELEGRAM_BOT{
        int color = 0xFF4CAF50;
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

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
            return "Telegram Bot";
        }

    },
    @SerializedName(value = "EXTERNAL_TYPE")
    EXTERNAL_TYPE{
        int color = Color.parseColor("#FFFFFF");
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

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
            return "External Type";
        }

    },
    @SerializedName(value = "APPLET_INSTANCE")
    APPLET_INSTANCE{
        int color = 0xFF795548;
        Paint paint = Get_Base_Paint(color);

        public int getColor() {
            return color;
        }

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
            return "Applet Instance";
        }

    };



    /**
     * Walks the constants in declaration order and returns the first one whose lower-cased name
     * equals the lower-cased text or whose lower-cased title contains it; it returns null if none
     * does. Order decides overlaps: "array" is no name but sits inside "jsonarray", and JSONARRAY
     * comes before BYTE_ARRAY, so JSONARRAY wins. "json" hits JSON by exact name first. A null
     * argument throws NullPointerException from toLowerCase.
     */
    public static PortType Search(String n){
        for (PortType type : PortType.values()) {
            if (type.name().toLowerCase().contentEquals(n.toLowerCase()) || type.getTitle().toLowerCase().contains(n.toLowerCase())){
                return type;
            }
        }

        return null;

    }

    /**
     * Builds an anti-aliased FILL paint with no stroke width set, unlike PackingType's
     * FILL_AND_STROKE version. PortTypeDatabase, PortTypeMap and PortTypeOpenCV build their paints
     * with this method too.
     */
    public static Paint Get_Base_Paint(int color){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    /**
     * Returns a new ArrayList of all constants in declaration order, typed as the interface so
     * PortTypeHelper can merge it with the other enums. Editing the list leaves the enum
     * untouched.
     */
    public static ArrayList<PortTypeInterface> getAll(){
        ArrayList<PortTypeInterface> res = new ArrayList<>();
        res.addAll(Arrays.asList( values()));
        return res;
    }
}
