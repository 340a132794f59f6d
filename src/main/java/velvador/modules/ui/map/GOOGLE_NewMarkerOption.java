/*
 * Builds a Google Maps MarkerOptions from the position, rotation, title and snippet input pins
 * plus the flat and draggable settings, and passes it on through its output pin. Each trigger in
 * reads the inputs, creates a new MarkerOptions, publishes it and fires the output trigger.
 * Nothing is published or triggered when Lat or Lng is null. The settings UI hooks are empty; the
 * two settings are declared only through their annotations.
 */
package velvador.modules.ui.map;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.Map.Marker.New", version = 1.00f, date = "2017", OldVersionNames = {"GOOGLE_NewMarkerOption"})
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_tools_icon_ui_map_marker", ToolsName = "Tools.Module.UI.Map.Marker.New.Name")
@Voice(Matched = {"new map marker", "new marker of map"})
public class GOOGLE_NewMarkerOption extends com.nio.xcore.Module implements ixSetting {


    /**
     * Defination of static const Model of this module.
     */
    static final ModuleModel model = ModuleModel.MODULE;

    /**
     * Defination of static const ICON for this module.
     */
    static final int ICON = R.drawable.ic_tools_icon_ui_map_marker;

    /**
     * Defination of static const NAME for this module.
     */
    static final int NAME = R.string.Tools_Module_UI_Map_Marker_New_Name;

//######################################## Output Pins #########################################

    /**
     * Output of the created marker options.
     */
    @OutputPin(CLASS = MarkerOptions.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, TAG = PortType.EXTERNAL_TYPE, TagName = "MARKER_OPTION")
    MarkerOptions markerOptions;

    /**
     * Defination of triggerIn for Enable Module.
     */
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 6, POSITION = Position.LEFT)
    char trig_in;

    /**
     * Defination of OutputTrigger for Enable Module.
     */
    @OutputTrigger(ID = 101, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trig_out;


    // Defaults to 0, so an unconnected coordinate pin places the marker on 0 latitude or
    // longitude.
    @InputPin(CLASS = Number.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    public Number Lat = 0;

    @InputPin(CLASS = Number.class, ID = 2, Label = "auto", Location = 2, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    public Number Lng = 0;

    // Read with floatValue as the marker's rotation in degrees clockwise; the default 0 leaves the
    // marker upright.
    @InputPin(CLASS = Number.class, ID = 3, Label = "auto", Location = 3, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)
    public Number Marker_Rotation = 0;

    // Title and snippet are passed as they are; when null, the marker has no title or snippet
    // text.
    @InputPin(CLASS = String.class, ID = 4, Label = "auto", Location = 4, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    public String Marker_Title;

    @InputPin(CLASS = String.class, ID = 5, Label = "auto", Location = 5, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.STRING)
    public String Marker_Snippet;


//######################################## UI Interfaces #########################################

    @SettingValue(key = "flat")
    @UI_Switch(Title = "Setting.Module.UI.Map.Marker.New.flat.Title", Pos = 1)
    Boolean flat = true;


    @SettingValue(key = "draggable")
    @UI_Switch(Title = "Setting.Module.UI.Map.Marker.New.draggable.Title", Pos = 2)
    Boolean draggable = false;

    //######################################## Life cycle #########################################


    @Override
    protected void process(int triggered_from_ID) {
        onSetProcessInput();
        do_work_functions();
    }

    // For example Lat 10, Lng 20 and rotation 45 give a marker at 10, 20 turned 45 degrees, flat
    // and not draggable with the default settings.
    protected void do_work_functions() {
        Log.v("New Marker", "Lat = " + Lat + "   Lng = " + Lng);
        // Returning early keeps the previous markerOptions on the output pin and skips the
        // trigger.
        if (Lat == null || Lng == null) return;
        LatLng location =
                new LatLng(Lat.doubleValue(), Lng.doubleValue());

        // A fresh object is built on every run, so options passed on earlier are not changed by
        // later runs.
        markerOptions = new MarkerOptions()
                .position(location)
                .title(Marker_Title)
                .snippet(Marker_Snippet)
                .rotation(Marker_Rotation.floatValue())
                .draggable(this.draggable);
        markerOptions.flat(flat);

        onSetProcessOutput();
        // Called without an ID, unlike the map module's triggerNext calls, after the new options
        // have been published.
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

    public GOOGLE_NewMarkerOption(Context cn, ClassItem item) {
        super(cn, model, item);
    }

    @Override
    public void onInitializeSettingUI(View mainView, final LinearLayout layout, boolean Editable) {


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
}
