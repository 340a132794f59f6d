/*
 * Removes everything from a connected Google map each time the module is triggered, then passes
 * the trigger on. GoogleMap.clear() removes more than markers: every polyline, polygon, circle and
 * overlay on that map goes as well, so shapes drawn by other modules sharing the map are lost too.
 * process reads the input and runs the output step before clearing, then triggers the next module.
 * The settings callbacks are empty and there are no setting fields.
 */
package velvador.modules.ui.map;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

/**
 * Module that takes a map on its single input pin and calls mMap.clear() on it each time it is
 * triggered. It has no data output pin, only the outgoing trigger.
 */
@NioTools(
        IconResource = "tools_icon_ui_map_marker_remove",
        ToolsName = "Tools.Module.UI.Map.Marker.Clear.Name",
        Category = ToolsCategory.UI)
@NioPackage(
        name="Module.UI.Map.Marker.Clear",
        OldVersionNames = "GOOGLE_ClearAllMarkers",
        version = 1.0f,
        date="2017")
@Voice(
        Matched = {
                "Clear All Marker",
        })

public class GOOGLE_ClearAllMarkers extends com.nio.xcore.Module implements ixSetting
{

    // 1 Attributes ================================================================================
    // =============================================================================================
    // 1.1 package info ============================================================================
    // 1.1.1 MODULE INFO ===========================================================================
    static final ModuleModel model = ModuleModel.MODULE;
    // These are the same icon and name that @NioTools gives as text, here as R resource ids.
    static final int ICON = R.drawable.tools_icon_ui_map_marker_remove;
    static final int NAME = R.string.Tools_Module_UI_Map_Marker_Clear_Name;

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


    // 1.1.2.3 INPUT TRIGGER =======================================================================
    @InputTrigger(
            ID = 100,
            Label = "TRIGGER_IN",
            Location = 2,
            POSITION = Position.LEFT
    ) char trigger_in;

    // 1.1.2.4 OUTPUT TRIGGER ======================================================================
    @OutputTrigger(
            ID = 101,
            Label = "TRIGGER_OUT",
            Location = 1,
            POSITION = Position.RIGHT
    ) char trigger_out;



    // 2 CONSTRUCTOR ===============================================================================
    // =============================================================================================
    public GOOGLE_ClearAllMarkers(Context context, ClassItem classItem) {
        // The shared static model is passed to the base class, as in the other map modules.
        super(context, model, classItem);
     }



    // 3 PRIMARY FUNCTIONS =========================================================================
    // =============================================================================================

    @Override
    protected void process(int id) {
        // mMap must be read before do_work_functions, which uses only that field.
        onSetProcessInput();
        // The output step comes before the clear; there is no data output pin, so nothing produced
        // by the clear is lost by this order.
        onSetProcessOutput();
        do_work_functions();
        // The trigger is passed on even when no map was connected and nothing was cleared.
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

    // This method is protected, so a subclass can replace the clearing step while process keeps
    // the same order.
    protected void do_work_functions() {
        // With no map connected, the call is a no-op and the module still triggers onward.
        if (mMap == null) return;
            // Markers added earlier by GOOGLE_ADDMARKER on this map are removed here, but a Marker
            // already passed downstream is still held by the modules that received it.
            mMap.clear();


    }

    // There are no settings, so all four callbacks are left empty.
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
