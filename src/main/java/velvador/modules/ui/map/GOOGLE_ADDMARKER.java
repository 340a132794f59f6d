/*
 * Adds a marker to a Google map each time the module is triggered, using the map and marker
 * options on its two input pins and exposing the new Marker on its output pin. process always
 * follows a fixed order: input step, the work, output step, then the next trigger. The work adds
 * the marker and then applies the three switch settings: it opens the info window, recentres the
 * camera on the options' position, and sets the flat flag. The settings callbacks are empty, so
 * the switches reach the code only through their annotated fields.
 */
package velvador.modules.ui.map;

import android.content.Context;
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

@NioTools(
        IconResource = "ic_tools_icon_ui_map_marker_add",
        ToolsName = "Tools.Module.UI.Map.Marker.Add.Name",
        Category = ToolsCategory.UI)
@NioPackage(
        name="Module.UI.Map.Marker.Add",
        OldVersionNames = "GOOGLE_ADDMARKER",
        version = 1.0f,
        date="2017")
@Voice(
        Matched = {
                "map Marker",
                "Marker of map"
        })

public class GOOGLE_ADDMARKER extends com.nio.xcore.Module implements ixSetting
{

    // 1 Attributes ================================================================================
    // =============================================================================================
    // 1.1 package info ============================================================================
    // 1.1.1 MODULE INFO ===========================================================================
    static final ModuleModel model = ModuleModel.MODULE;
    // ICON and NAME refer, as R resource ids, to the same drawable and string that the @NioTools
    // annotation names as text.
    static final int ICON = R.drawable.ic_tools_icon_ui_map_marker_add;
    static final int NAME = R.string.Tools_Module_UI_Map_Marker_Add_Name;

    // 1.1.2 Pin ===================================================================================
    // 1.1.2.1 INPUT PIN ===========================================================================
    @InputPin(
            ID = 1,
            Label = "auto",
            Location = 1,
            PackingType = PackingType.SINGLE,
            POSITION = Position.LEFT,
            CLASS = GoogleMap.class,
            TAG = PortType.MAP

    )
    public GoogleMap mMap;
    @InputPin
            (
                    ID = 2,
                    Label = "auto",
                    Location = 2,
                    PackingType = PackingType.SINGLE,
                    POSITION = Position.LEFT,
                    CLASS = MarkerOptions.class,
                    TAG = PortType.EXTERNAL_TYPE,
                    TagName = "MARKER_OPTION"
            )
    public MarkerOptions markerOptions;

    // 1.1.2.2 OUTPUT PIN ==========================================================================
    @OutputPin
            (
                    ID = 1,
                    Label = "auto",
                    Location = 1,
                    PackingType = PackingType.SINGLE,
                    POSITION = Position.RIGHT,
                    CLASS = com.google.android.gms.maps.model.Marker.class,
                    TAG = PortType.EXTERNAL_TYPE,
                    TagName = "MARKER"
            )
    com.google.android.gms.maps.model.Marker marker;

    // 1.1.2.3 INPUT TRIGGER =======================================================================
    @InputTrigger(
            ID = 100,
            Label = "TRIGGER_IN",
            Location = 3,
            POSITION = Position.LEFT
    ) char trigger_in;

    // 1.1.2.4 OUTPUT TRIGGER ======================================================================
    @OutputTrigger(
            ID = 101,
            Label = "TRIGGER_OUT",
            Location = 2,
            POSITION = Position.RIGHT
    ) char trigger_out;



    // The defaults are to show the info window, move the camera and keep the marker upright; each
    // key matches its field name.
    @SettingValue(key = "showInfoWindow")
    @UI_Switch(
            Pos = 1,
            Title = "Show info window?")
    Boolean showInfoWindow = true;

    @SettingValue(key = "moveCamera")
    @UI_Switch(
            Pos = 2,
            Title = "Move camera to marker position?")
    Boolean moveCamera = true;


    @SettingValue(key = "isFlat")
    @UI_Switch(
            Pos = 3,
            Title = "Is flat?")
    Boolean isFlat = false;



    // 2 CONSTRUCTOR ===============================================================================
    // =============================================================================================
    public GOOGLE_ADDMARKER(Context context, ClassItem classItem) {
        // Every instance passes the shared static model to the base class.
        super(context, model, classItem);
     }



    // 3 PRIMARY FUNCTIONS =========================================================================
    // =============================================================================================

    @Override
    protected void process(int id) {
        // Inputs are read first so do_work_functions sees this run's map, options and switches.
        onSetProcessInput();
        do_work_functions();
        // The output step runs after the work, so it sees the marker created in this run rather
        // than one from the previous run.
        onSetProcessOutput();
        // The next module is triggered even when no marker was added.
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

    // The steps run in order: add the marker, show the info window, move the camera, then set the
    // flat flag.
    private void do_work_functions() {
        // If either input is missing, nothing is added and marker is not reset, so it still holds
        // whatever an earlier run stored.
        if (markerOptions == null || mMap == null) return;
        marker = mMap.addMarker(markerOptions);

        // If no marker comes back, the switches are skipped and marker stays null for the output
        // step.
        if (marker == null) return;
        // The switches are boxed Booleans, so each must be non-null when it is read, or unboxing
        // throws.
        if (showInfoWindow) marker.showInfoWindow();

        // newLatLng only recentres the view and keeps the current zoom; when the switch is off the
        // camera does not move.
        if (moveCamera) {
            // The position handed to moveCamera (through CameraUpdateFactory.newLatLng) is read
            // from the input markerOptions, not from the returned marker.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(markerOptions.getPosition()));
        }

        // The flag is written on every run, so a false setting explicitly makes the marker
        // non-flat.
        marker.setFlat(isFlat);


    }

    // None of the settings callbacks does anything; the switches exist only as annotated fields.
    @Override
    public void onInitializeSettingUI(View settingsView, LinearLayout layContainer, boolean usingCustomSetting) {
    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {
    }

}
