/*
 * Deprecated database port types grouped under "TAG.DATABASE". The constants follow PortType's
 * pattern, but all of them report Object.class. So PortTypeHelper.getCorrespondingTag never
 * resolves to them, because PortType's TRIGGER comes earlier in its list and already claims every
 * object. Search and getAll mirror PortType's versions and feed PortTypeHelper, which consults
 * this enum right after PortType.
 */
package com.nio.xcore.module.connector.tags;

import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.PortTypePackage;

import java.util.ArrayList;
import java.util.Arrays;

@PortTypePackage(name = "TAG.DATABASE")
@Deprecated
public enum PortTypeDatabase implements PortTypeInterface{
    /**
     * The JSON string "SQL_DB" equals the constant name. The other constants use mixed-case
     * strings, and Gson matches those exactly, case included.
     */
    @SerializedName(value = "SQL_DB")
    SQL_DB{
        int color = 0xFF4A148C;
        // Calling PortType's paint builder initializes PortType first, so these paints share its
        // FILL style.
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
            // Object.class carries no type information, so text lookup by name or title is the
            // only way to reach these types.
            return Object.class;
        }

        @Override
        public String getTitle() {
            // Search("db") does not match "database", which lacks that substring, so it falls
            // through to DbSpec's title "db spec"; "data" does reach SQL_DB.
            return "Database";
        }
    },

    @SerializedName(value = "DbSpec")
    DbSpec{
        int color = 0xFF7B1FA2;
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
            return "Db Spec";
        }
    },
    @SerializedName(value = "DbSchema")
    DbSchema{
        int color = 0xFF9C27B0;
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
            return "Db Schema";
        }
    },
    @SerializedName(value = "DbTable")
    DbTable{
        int color = 0xFFAB47BC;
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
            return "Db Table";
        }
    },
    @SerializedName(value = "DbColumn")
    DbColumn{
        int color = 0xFFBA68C8;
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
            return "Db Column";
        }
    },
    @SerializedName(value = "DbJoin")
    DbJoin{
        int color = 0xFFCE93D8;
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
            return "Db Join";
        }
    };

    /**
     * Uses the same rule as PortType.Search: an exact lower-cased name or a title substring, first
     * in declaration order, or null if none. DbSpec comes before DbTable, so "db" lands on DbSpec,
     * while "table" reaches DbTable through "db table".
     */
    public static PortTypeDatabase Search(String n){
        for (PortTypeDatabase type : PortTypeDatabase.values()) {
            if (type.name().toLowerCase().contentEquals(n.toLowerCase()) || type.getTitle().toLowerCase().contains(n.toLowerCase())){
                return type;
            }
        }

        return null;

    }

    /**
     * Builds a new list of this enum's constants. PortTypeHelper uses it for its flat getAll and
     * for the "DATABASE" entry of getAll_classificated.
     */
    public static ArrayList<PortTypeInterface> getAll(){
        ArrayList<PortTypeInterface> res = new ArrayList<>();
        res.addAll(Arrays.asList( values()));
        return res;
    }
}
