/*
 * Defines the fixed catalog of map styles, each pairing a numeric ID, a display title, an icon
 * drawable and a raw style resource, and exposes each entry to the style picker through
 * ImageListItem. The static initializer fills STYLE_LIST once when the class loads, and
 * FindStyleByID looks entries up by ID in that list.
 */
package velvador.modules.ui.map.classes;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.ui.R;
import velvador.modules.ui.map.adabpter.ImageListItem;

public class MapStyleClass implements ImageListItem {
    public static final List<MapStyleClass> STYLE_LIST = new ArrayList<>();

    public final static int STYLE_ID_NON = 0;

    public String Title;
    public int Icon;
    public int RawStyle;
    int StyleID; /// used to look up a style in the list by ID

    /**
     * Scans STYLE_LIST in order and returns the first entry with a matching ID, or null if none
     * matches; for example, 5 gives Night and 11 gives null.
     */
    public static MapStyleClass FindStyleByID(int StyleID) {
        for (MapStyleClass m : STYLE_LIST)
            if (m.getStyleID() == StyleID) return m;
        return null;
    }

    public int getStyleID() {
        return StyleID;
    }

    static {
        // The Standard entry uses 0 for RawStyle instead of a raw resource, while every other
        // entry carries one; IDs run from 0 to 10 in list order.
        STYLE_LIST.add(new MapStyleClass(STYLE_ID_NON, "Standard", R.drawable.map_style_standard, 0));
        STYLE_LIST.add(new MapStyleClass(1, "Browns", R.drawable.map_style_unsaturated_browns, R.raw.map_style_unsaturated_browns));
        STYLE_LIST.add(new MapStyleClass(2, "Silver", R.drawable.map_style_silver, R.raw.map_style_silver));
        STYLE_LIST.add(new MapStyleClass(3, "Retro", R.drawable.map_style_retro, R.raw.map_style_retro));
        STYLE_LIST.add(new MapStyleClass(4, "Red", R.drawable.map_style_red_hues, R.raw.map_style_red_hues));
        STYLE_LIST.add(new MapStyleClass(5, "Night", R.drawable.map_style_night, R.raw.map_style_night));
        STYLE_LIST.add(new MapStyleClass(6, "Muted monotone", R.drawable.map_style_muted_monotone, R.raw.map_style_muted_monotone));
        STYLE_LIST.add(new MapStyleClass(7, "Dark", R.drawable.map_style_dark, R.raw.map_style_dark));
        STYLE_LIST.add(new MapStyleClass(8, "Blue Water", R.drawable.map_style_blue_water, R.raw.map_style_blue_water));
        STYLE_LIST.add(new MapStyleClass(9, "Bentley", R.drawable.map_style_bentley, R.raw.map_style_bentley));
        STYLE_LIST.add(new MapStyleClass(10, "Aubergine", R.drawable.map_style_aubergine, R.raw.map_style_aubergine));
    }

    public MapStyleClass(int ID, String title, int icon, int rawstyle) {
        Title = title;
        Icon = icon;
        RawStyle = rawstyle;
        StyleID = ID;
    }


    @Override
    public String getTitle() {
        return Title;
    }


    @Override
    public int getDrawableResource() {
        return Icon;
    }

}
