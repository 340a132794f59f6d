/*
 * Applies new position, title and rotation values to a map marker that arrives on an input pin,
 * then fires the output trigger. `process` first runs the annotation-based input step. It stops at
 * once if no marker is wired. It then fills each value that is still null from the marker's own
 * current state, writes all three properties back onto the marker and calls `triggerNext`. The
 * output step runs before the marker is changed, so nothing downstream depends on the new marker
 * state through that step.
 */
package velvador.modules.ui.map;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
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

@NioPackage(name = "Module.UI.Map.Marker.Edit", version = 1.0F, date = "2018")
@NioTools(IconResource = "ic_icon_map_marker_edit", ToolsName = "Tools.Module.UI.Map.Marker.Edit.Name", Category = ToolsCategory.UI)
@Voice(Matched = "edit marker")
public class GoogleMap_ChangeMarker extends com.nio.xcore.Module implements ixSetting {
    /**
     * Module model handed to the base constructor; this class is built as a plain MODULE.
     */
    static final ModuleModel model = com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
    final static int ICON = R.drawable.ic_icon_map_marker_edit;
    final static int NAME = R.string.Tools_Module_UI_Map_Marker_Edit_Name;

    /**
     * The context and class item pass straight to the base `Module` together with the fixed model.
     */
    public GoogleMap_ChangeMarker(Context a_Context, ClassItem ClassItem) {
        super(a_Context, model, ClassItem);
    }

    /**
     * Marker to edit, wired in as an external-type pin tagged MARKER; with it null, `process` does
     * nothing.
     */
    @InputPin(ID = 1, TAG = PortType.EXTERNAL_TYPE, TagName = "MARKER", CLASS = Marker.class, POSITION = Position.LEFT, Label = "auto", Location = 1, PackingType = PackingType.SINGLE)
    Marker marker;

    /**
     * Latitude for the new position, taken as any `Number` and read with `doubleValue`.
     */
    @InputPin(ID = 2, TAG = PortType.NUMBER, CLASS = Number.class, POSITION = Position.LEFT, Label = "auto", Location = 2, PackingType = PackingType.SINGLE)
    Number Lat;

    /**
     * Second coordinate of the new position; `process` falls back to the marker's longitude for
     * it.
     */
    @InputPin(ID = 3, TAG = PortType.NUMBER, CLASS = Number.class, POSITION = Position.LEFT, Label = "auto", Location = 3, PackingType = PackingType.SINGLE)
    Number Lan;

    /**
     * Rotation to apply; `Number` lets integer or floating inputs both connect, and it is narrowed
     * with `floatValue` before use.
     */
    @InputPin(ID = 4, TAG = PortType.NUMBER, CLASS = Number.class, POSITION = Position.LEFT, Label = "auto", Location = 4, PackingType = PackingType.SINGLE)
    Number Rotation;

    @InputPin(ID = 5, TAG = PortType.STRING, CLASS = String.class, POSITION = Position.LEFT, Label = "auto", Location = 5, PackingType = PackingType.SINGLE)
    String Title;

    /**
     * Firing this trigger makes the framework run `process`.
     */
    @InputTrigger(ID = 100, POSITION = Position.LEFT, Label = "TRIGGER_IN", Location = 6)
    char trigger_in;

    /**
     * Fired by `triggerNext` only after the marker has been updated.
     */
    @OutputTrigger(ID = 101, POSITION = Position.RIGHT, Label = "TRIGGER_OUT", Location = 1)
    char trigger_out;

    @Override
    protected void process(int pass) {
        onSetProcessInput();
        // Returning here skips `triggerNext`, so a run without a marker stops the chain at this
        // module.
        if (marker == null) return;
        // unconnected inputs keep the marker's current values
        Number Lat = this.Lat, Lan = this.Lan, Rotation = this.Rotation; String Title = this.Title;
        if (Lat == null) {
            // The fallback is kept in a local, so the calls below never see a null and the next marker gets its own.
            Lat = marker.getPosition().latitude;
        }
        if (Lan == null) {
            Lan = marker.getPosition().longitude;
        }
        if (Title == null) {
            Title = marker.getTitle();
        }
        if (Rotation == null) {
            Rotation = marker.getRotation();
        }
        onSetProcessOutput();
        // A new `LatLng` is built from the pair; for example Integer 10 and Double 20.5 become
        // (10.0, 20.5).
        marker.setPosition(new LatLng(Lat.doubleValue(), Lan.doubleValue()));
        marker.setTitle(Title);
        // `floatValue` narrows a double such as 45.7 to 45.7f, which is the type the marker's
        // rotation setter takes.
        marker.setRotation(Rotation.floatValue());
        triggerNext();
    }

    /**
     * The setting callbacks are empty, since this module has no settings UI.
     */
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

    @Override
    public void onSetProcessInput() {
        // Runs the framework's annotation-driven input step, which `process` calls before reading
        // any pin field.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        // Counterpart of the input step for outputs; `process` calls it before writing to the
        // marker.
        AUTO_OUTPUT_FROM_ANNOTATION();
    }
}
