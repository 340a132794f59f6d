/*
 * Draws a heat map overlay from a JSON array of points, each an object with lat, lng and an
 * optional weight. `process` posts the map work to the main thread and then at once runs output
 * and `triggerNext`, so downstream modules can start before the overlay is updated. The posted
 * runnable rebuilds the shared point list from the array and creates the tile provider once, then
 * later only replaces its data. It adds a tile overlay the first time a given map is seen, and on
 * later runs with the same map it clears the overlay's tile cache instead.
 */
package velvador.modules.ui.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.Map.HeatMap", version = 1.0F, date = "2018")
@NioTools(IconResource = "ic_icon_tools_ui_map_heatmap", ToolsName = "Map/Heat map", Category = ToolsCategory.UI)
@Voice(Matched = "heat map")
public class Google_HeatMap extends com.nio.xcore.Module implements ixSetting {
    static final ModuleModel model = com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_tools_ui_map_heatmap;
    final static int NAME = R.string.Tools_Module_UI_Map_Marker_Add_Name;
    /**
     * Shared weighted-point list, cleared and refilled on each run and passed to the tile provider
     * as its data.
     */
    Collection<com.google.maps.android.heatmaps.WeightedLatLng> list = new ArrayList<com.google.maps.android.heatmaps.WeightedLatLng>();
    Random random = new Random();
    /**
     * Four opaque ARGB colour values (alpha ff), paired index by index with `startPoints` to build
     * the gradient.
     */
    int[] colors = {
            0xff2196f3,
            0xffFFC107,
            0xfff44336, 0xff9c27b0
    };
    /**
     * Ascending fractions of peak intensity at which each colour in `colors` starts; both arrays
     * need the same length, here four.
     */
    float[] startPoints = {
            0.3f, 0.5f, 0.7f, 1f
    };
    Gradient gradient = new Gradient(colors, startPoints);
    Handler UI_handler;
    /**
     * Built on the first run that has points and a map, then reused across runs.
     */
    HeatmapTileProvider mProvider;
    /**
     * Map that `mOverlay` was added to, compared by reference so that a different map gets its own
     * overlay.
     */
    GoogleMap mMap_prv;
    TileOverlay mOverlay;
    /**
     * JSON array of objects with lat, lng and an optional weight; it is read at run time by the
     * posted runnable, not copied.
     */
    @HelpPin(Note = "Json array input type. Structure: lat,lng,weight")
    @InputPin(ID = 2, TAG = PortType.JSONARRAY, CLASS = JsonArray.class, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, Label = "com/nio/core/ui_resource/Data", Location = 2)
    public JsonArray json_array_in;
    @InputPin(ID = 1, TAG = PortType.MAP, CLASS = GoogleMap.class, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, Label = "Map", Location = 1)
    public GoogleMap mMap;
    @InputTrigger(ID = 100, POSITION = Position.LEFT, Label = "TRIGGER_IN", Location = 3)
    char trigger_in;

    public Google_HeatMap(Context a_Context, ClassItem ClassItem) {
        super(a_Context, model, ClassItem);

    }

    @Override
    protected void process(int pass) {
        onSetProcessInput();
        // With no data the run ends here without `triggerNext`.
        if (json_array_in == null) return;
        if (UI_handler == null) UI_handler = new Handler(Looper.getMainLooper());
        //work with the map
        UI_handler.post(new Runnable() {
            @Override
            public void run() {
                // rebuild the weighted points from the json array
                Iterator<JsonElement> iterator = json_array_in.iterator();
                list.clear();
                while (iterator.hasNext()) {
                    // Each element is parsed on its own; a non-object, or an object without lat or
                    // lng, throws and is logged and skipped. For example,
                    // [{"lat":1,"lng":2},{"lat":3}] yields one point.
                    try {
                        JsonObject item = iterator.next().getAsJsonObject();
                        Log.v("item", "" + item);
                        JsonElement weight_value = item.get("weight");
                        // Weight defaults to 1.0 when the key is absent, so unweighted points
                        // count equally.
                        double weight = 1.0;
                        if (weight_value != null) weight = weight_value.getAsDouble();
                        list.add(new com.google.maps.android.heatmaps.WeightedLatLng(new LatLng(item.get("lat").getAsDouble(), item.get("lng").getAsDouble()), weight));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no valid points the existing overlay, if any, is left as it was.
                if (list == null || list.size() == 0) return;
                // Without a map the points are parsed but not drawn.
                if (mMap != null) {
                    // Create the provider once, afterwards only update its data.
                    if (mProvider == null) {
                        mProvider = new HeatmapTileProvider.Builder()
                                .weightedData(list)
                                .gradient(gradient)
                                .radius(50)
                                .opacity(0.6)
                                .build();
                    } else {
                        mProvider.setWeightedData(list);
                    }
                    // Same map and an existing overlay: clearing the tile cache makes the overlay
                    // redraw with the new data. Otherwise a new overlay is added and its map
                    // remembered.
                    if (mOverlay != null && mMap_prv == mMap) {
                        mOverlay.clearTileCache();
                    } else {
                        mOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mProvider));
                        mMap_prv = mMap;
                    }
                }
            }
        });
        // Runs right after posting, not after the runnable finishes.
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onInitializeSettingUI(View uiView, LinearLayout parent, boolean isEdit) {

    }
}
