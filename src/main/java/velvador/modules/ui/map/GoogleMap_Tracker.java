/*
 * Places markers on a map from incoming `MarkerOptions`, keeping one marker per title and moving
 * it on later updates. `process` takes a snapshot of the options and posts the map work to the
 * main thread; output and `triggerNext` run there only after the marker work. `map_data` is the
 * shared title-to-marker table. `onPlay` empties both the map and that table, so each run starts
 * without markers. Three switch settings choose whether the info window opens, whether the camera
 * follows the marker and whether the marker is drawn flat.
 */
package velvador.modules.ui.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.HashMap;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.Map.Tracker", version = 1.0F, date = "2018")
@NioTools(IconResource = "ic_icon_tools_map_tracker", ToolsName = "Tools.Module.UI.Map.Tracker.Name", Category = ToolsCategory.UI)
@Voice(Matched = "map tracker")
public class GoogleMap_Tracker extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    static final ModuleModel model = com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_tools_map_tracker;
    final static int NAME = R.string.Tools_Module_UI_Map_Tracker_Name;
    /**
     * Target map; when null, new titles cannot be added, though markers already in `map_data` are
     * still updated.
     */
    @InputPin(ID = 1, TAG = PortType.MAP, CLASS = GoogleMap.class, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, Label = "Map", Location = 1)
    public GoogleMap mMap;
    /**
     * The three settings are stored under these keys and are read on every update, not only when a
     * marker is created.
     */
    @SettingValue(key = "showInfoWindow")
    @UI_Switch(Title = "Show info window?", Pos = 1)
    Boolean showInfoWindow = true;
    @SettingValue(key = "moveCamera")
    @UI_Switch(Title = "Move camera to marker position?", Pos = 2)
    Boolean moveCamera = true;
    @SettingValue(key = "isFlat")
    @UI_Switch(Title = "Is flat?", Pos = 3)
    Boolean isFlat = false;
    /**
     * Maps each title to the marker created for it, so repeated options with the same title move
     * one marker instead of adding more. A null title is a valid `HashMap` key, so all untitled
     * options share a single marker.
     */
    HashMap<String, com.google.android.gms.maps.model.Marker> map_data = new HashMap<>();
    /**
     * Main-thread handler, created on the first `process` call and reused after that.
     */
    Handler UI_handler;
    /**
     * Options for the marker to add or update; the title picks the entry in `map_data`.
     */
    @InputPin(ID = 2, TAG = PortType.EXTERNAL_TYPE, TagName = "MARKER_OPTION", CLASS = MarkerOptions.class, POSITION = Position.LEFT, Label = "Marker Option", PackingType = PackingType.SINGLE, Location = 2)
    public MarkerOptions markerOptions;
    @InputTrigger(ID = 100, POSITION = Position.LEFT, Label = "TRIGGER_IN", Location = 3)
    char trigger_in;
    @OutputTrigger(ID = 101, POSITION = Position.RIGHT, Label = "TRIGGER_OUT", Location = 1)
    char trigger_out;

    public GoogleMap_Tracker(Context a_Context, ClassItem ClassItem) {
        super(a_Context, model, ClassItem);
    }

    @Override
    protected void process(int pass) {
        onSetProcessInput();
        if (UI_handler == null) UI_handler = new Handler(Looper.getMainLooper());
        // Copied to a final local so the posted runnable uses the options present at post time,
        // even if a later run replaces the field first.
        final MarkerOptions options = markerOptions;
        // map changes must run on the main thread
        UI_handler.post(new Runnable() {
            @Override
            public void run() {
                // `triggerNext` runs inside the runnable, so downstream modules start only after
                // the map work is done, including when the options were null.
                do_work_functions(options);
                onSetProcessOutput();
                triggerNext();
            }
        });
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
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
        // `GoogleMap.clear` removes every marker and overlay on the map, so the stored marker
        // references are dropped too, to keep them from being reused.
        if (mMap != null) mMap.clear();
        map_data.clear();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
    }

    /**
     * Adds or updates the marker for the given options, then applies the info-window, camera and
     * flat settings to it.
     */
    private void do_work_functions(MarkerOptions markerOptions) {
        if (markerOptions == null) return;
        // markers are tracked by their title
        String key = markerOptions.getTitle();
        com.google.android.gms.maps.model.Marker marker = null;
        // For a known title only rotation, position and icon are copied across; the title is the
        // key, and other option fields are not reapplied.
        if (map_data.containsKey(key)) {
            marker = map_data.get(key);
            map_data.get(key).setRotation(markerOptions.getRotation());
            map_data.get(key).setPosition(markerOptions.getPosition());
            map_data.get(key).setIcon(markerOptions.getIcon());
        } else if (mMap != null) {
            // Only a marker actually added to the map is stored, so the table holds just markers
            // that exist on a map.
            marker = mMap.addMarker(markerOptions);
            map_data.put(key, marker);
        }
        // Reached as null when the title is new and no map is wired; the settings are then
        // skipped.
        if (marker == null) return;
        if (showInfoWindow) marker.showInfoWindow();
        //move to position
        if (moveCamera) mMap.moveCamera(CameraUpdateFactory.newLatLng(markerOptions.getPosition()));
        // Flatness is set on every update, so changing the setting also affects markers created
        // earlier.
        marker.setFlat(isFlat.booleanValue());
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
