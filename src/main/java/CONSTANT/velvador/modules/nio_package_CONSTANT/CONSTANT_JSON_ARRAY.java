/*
 * Emits a new, empty Gson JsonArray on its one output pin each time process runs, giving later
 * modules an array to fill. process builds the array, hands it to the annotation-driven output
 * step and then calls triggerNext. This order means the pin holds the fresh array before control
 * moves on. onPrePlay runs process once. The back panel shows a fixed label framed by a
 * transparent drawable stroked in the JSONARRAY port color, and the settings callbacks do nothing
 * because there is nothing to configure.
 */
package CONSTANT.velvador.modules.nio_package_CONSTANT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.constant.R;

@NioPackage(date = "2017", version = 1F, name = "Module.Constant.Json.Array")
@NioTools(Category = ToolsCategory.Basic, ToolsName = "Tools.Module.Constant.Json.Array.Name", IconResource = "tools_icon_jsonarray_constant_64")
@Voice(Matched = {"json array create", "new json array"})
public class CONSTANT_JSON_ARRAY extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {

    static final ModuleModel model = ModuleModel.CONSTANT;
    static final int NAME = R.string.Tools_Module_Constant_Json_Array_Name;
    static final int ICON = R.drawable.tools_icon_jsonarray_constant_64;
    // One drawable per module instance. It is configured in the constructor and set as the label's
    // background each time the back panel is built.
    final GradientDrawable background = new GradientDrawable();
    static final int mBGColor = PortType.JSONARRAY.getColor();

    // Null until process first runs. Each run replaces it with a new instance, so an array from
    // one run is never reused by the next.
    @OutputPin(ID = 1, CLASS = JsonArray.class, TAG = PortType.JSONARRAY, POSITION = Position.RIGHT, Label = "auto", Location = 1, PackingType = PackingType.SINGLE)
    JsonArray json_array_out;

    TextView editText_label;

    public CONSTANT_JSON_ARRAY(Context context, ClassItem item) {
        super(context, model, item);

        // A transparent fill with a 2-pixel stroke in the port color gives an outlined label
        // rather than a filled one.
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(5.0f);
        background.setStroke(2, mBGColor);
    }

    @Override
    protected void process(int processId) {
        // Building the array before the output step matters: on the first run the field would
        // otherwise still be null when the pin is set.
        json_array_out = new JsonArray();
        onSetProcessOutput();
        triggerNext();
    }

    /**
     * Retrieve the data provided by the anchorPoint-s
     */
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    /**
     * Process anchorPoint output
     */
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelView, View Module) {
        backPanelView.clearMainContainer();

        RelativeLayout.LayoutParams label_LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the label spans the container width less 30 pixels on the
        // right.
        label_LayoutParams.rightMargin = 30;

        editText_label = new TextView(Module.getContext());
        editText_label.setTextColor(Color.DKGRAY);
        editText_label.setTextSize(10);
        editText_label.setTypeface(Typeface.DEFAULT_BOLD);
        // The text is fixed because the output is always a new empty array, and nothing updates
        // this label later.
        editText_label.setText("New JSON Array");
        editText_label.setGravity(Gravity.CENTER);
        editText_label.setMinHeight(30);
        editText_label.setBackground(background);

        backPanelView.addMainContainer(editText_label, label_LayoutParams);
    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onPrePlay() {
        // process ignores the id, so this run just emits one empty array and triggers the next
        // module.
        process(-2);
    }

    @Override
    public void onInitializeSettingUI(View settingLayout, LinearLayout BodyLayout, boolean isEdit) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
