/*
 * Holds one text setting and emits it on a single output pin whenever process runs, with the
 * current text shown in a label on the back panel. constant_value serves as the output pin, the
 * settings text input with copy and paste, and the stored key value, so process needs only the
 * annotation-driven output step followed by triggerNext. onPrePlay runs process once.
 * onBackpanelViewCreated builds the label and onSettingActionConfirm refreshes it through
 * updateLabel; cancelling changes nothing here.
 */
package CONSTANT.velvador.modules.nio_package_CONSTANT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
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

@NioPackage(date = "2017", version = 1F, OldVersionNames = "Module.String.Constant", name = "Module.Constant.String")
@NioTools(Category = ToolsCategory.String, ToolsName = "Tools.Module.Constant.String.Name", IconResource = "tools_icon_constant_string_64")
@Voice(Matched = {"constant string", "string constant"})
public class CONSTANT_STRING extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {

    static final ModuleModel model = ModuleModel.CONSTANT;
    static final int NAME = R.string.Tools_Module_Constant_String_Name;
    static final int ICON = R.drawable.tools_icon_constant_string_64;
    // Per-instance drawable with a white fill, a 5-unit corner radius and a 2-pixel stroke in the
    // STRING port color. It is set in the constructor and reused by each new label.
    final GradientDrawable background = new GradientDrawable();
    static final int mBGColor = PortType.STRING.getColor();

    // Defaults to an empty String rather than null, so both the output and the label start with no
    // text until a value is confirmed.
    @OutputPin(ID = 1, CLASS = String.class, TAG = PortType.STRING, POSITION = Position.RIGHT, Label = "auto", Location = 1, PackingType = PackingType.SINGLE)
    @UI_Mini_TextInput(Title = "Setting.Module.Constant.String.constant_value.Title", Hint = "Setting.Module.Constant.String.constant_value.Hint", Pos = 1, hasCopy = true, hasPast = true)
    @SettingValue(key = "value")
    String constant_value = "";

    // Null until onBackpanelViewCreated runs, and replaced each time that method runs; updateLabel
    // checks it for null.
    AppCompatTextView editText_label;

    public CONSTANT_STRING(Context context, ClassItem item) {
        super(context, model, item);
        background.setColor(Color.WHITE);
        background.setCornerRadius(5.0f);
        background.setStroke(2, mBGColor);
    }

    @Override
    protected void process(int processId) {
        // The output is set before triggerNext so the current text is on the pin when the next
        // module runs.
        onSetProcessOutput();
        triggerNext();
    }

    /**
     * Process anchorPoint output
     */
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionConfirm() {
        // Only confirm pushes the new text to the label; the cancel handler is empty, so the label
        // keeps what it showed.
        updateLabel();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    @SuppressLint("NewApi")
    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelView, View Module) {
        backPanelView.clearMainContainer();

        RelativeLayout.LayoutParams label_LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the label fills the container width less 30 pixels on the
        // right.
        label_LayoutParams.rightMargin = 30;

        editText_label = new AppCompatTextView(Module.getContext());
        editText_label.setTextColor(Color.DKGRAY);
        editText_label.setTextSize(10);
        editText_label.setTypeface(Typeface.DEFAULT_BOLD);
        editText_label.setGravity(Gravity.CENTER);
        editText_label.setMinHeight(30);
        editText_label.setBackground(background);
        // The text comes from constant_value as it stands when the panel is built; later changes
        // appear only through updateLabel.
        editText_label.setText(constant_value);

        backPanelView.addMainContainer(editText_label, label_LayoutParams);
    }

    private void updateLabel() {
        // Confirming settings before the back panel exists would otherwise dereference null; in
        // that case the text is applied when the label is built.
        if (editText_label == null) return;
        editText_label.setText(constant_value);
    }

    @Override
    public void onSetProcessInput() {

    }

    @Override
    public void onPrePlay() {
        // process ignores its id, so -2 only marks this call; the current text is emitted once and
        // the next module is triggered.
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
