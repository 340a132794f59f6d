/*
 * Places a text note with a coloured background and an optional icon on the back panel, configured
 * through four persisted settings: label text, background colour, text colour and icon. When the
 * back-panel view is created, onBackpanelViewCreated builds a text view inside that FrameLayout
 * and keeps it in editText_label. Confirming the settings sets the module label and then restyles
 * that same view through Update_Label_in_Schematic. Triggers that reach the module are forwarded
 * unchanged, so the note can sit inside a chain without stopping it.
 */
package velvador.modules.basic.decors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ide.OnlyInIDE;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.basic.R;

@NioPackage(name = "Module.Decor.Backpanel.Annotation", version = 1.0f, date = "2017", OldVersionNames = "Annotation")
@NioTools(Category = ToolsCategory.Decor, IconResource = "ic_tools_icon_basic_decore_note", ToolsName = "Tools.Module.Decor.Backpanel.Annotation.Name")
@Voice(Matched = "Annotation")
@OnlyInIDE
public class AnnotationText extends com.nio.xcore.Module implements ixSetting {
    final static ModuleModel model = ModuleModel.FREE_VIEW;

    final static int ICON = R.drawable.ic_tools_icon_basic_decore_note;
    final static int NAME = R.string.Tools_Module_Decor_Backpanel_Annotation_Name;

    @UI_Mini_TextInput(Title = "Setting.Module.Decor.Backpanel.Annotation.label.Title", Hint = "Setting.Module.Decor.Backpanel.Annotation.label.Hint", Pos = 0)
    @SettingValue(key = "label")
    String label = "";

    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.Decor.Backpanel.Annotation.bgColor.Title", Pos = 1)
    @SettingValue(key = "BG")
    int bgColor = 0xFFFFD54F;

    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.Decor.Backpanel.Annotation.textColor.Title", Pos = 2)
    @SettingValue(key = "TC")
    int textColor = 0xFF000000;


    @UI_Icon(Title = "Setting.Module.Decor.Backpanel.Annotation.icon.Title", Pos = 3)
    @SettingValue(key = "IC")
    String icon;

    public AnnotationText(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        setLabel(label);
    }

    @Override
    public void onSetProcessInput() {

    }

    @Override
    protected void onSetProcessOutput() {
    }

    @Override
    protected void process(int in_id) {
        // Does no work of its own and forwards any incoming trigger straight to the next module.
        triggerNext();
    }

    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout menuView, boolean isNight) {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionConfirm() {

        // The label must be set first, because Update_Label_in_Schematic reads the text back
        // through getLabel().
        setLabel(label);
        Update_Label_in_Schematic();
    }

    @Override
    public void onSettingActionCancel() {

    }

    /**
     * Shared between view creation and settings updates; it stays null until
     * onBackpanelViewCreated receives a FrameLayout.
     */
    AppCompatTextView editText_label;

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract panel, View backpanelView) {
        // Any other host view is ignored, which leaves editText_label null so later settings
        // updates change nothing on the panel.
        if (!(backpanelView instanceof FrameLayout)) return;

        editText_label = new AppCompatTextView(backpanelView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        editText_label.setBackgroundColor(bgColor);
        editText_label.setTextColor(textColor);
        editText_label.setMinLines(1);
        // Together with setMinLines(1), the 40dp minimum width keeps a visible box even when the
        // label is empty.
        editText_label.setMinWidth(DpToPixel(40));
        ((FrameLayout) backpanelView).addView(editText_label, params);

        editText_label.setPadding(DpToPixel(7), 0, DpToPixel(7), 0);
        // Reads the label through getLabel(), which onModuleCreated has already set from the saved
        // setting.
        editText_label.setText(getLabel());
        editText_label.setTag(true);
        editText_label.setCompoundDrawablesRelativeWithIntrinsicBounds(
                GetDrawableIcon(icon, textColor), null, null, null);


    }

    private void Update_Label_in_Schematic() {
        // Returns early when the settings are confirmed before any back-panel view exists.
        if (editText_label == null) return;
        editText_label.setText(getLabel());
        editText_label.setBackgroundColor(bgColor);
        editText_label.setTextColor(textColor);
        editText_label.setCompoundDrawablesRelativeWithIntrinsicBounds(GetDrawableIcon(icon, textColor), null, null, null);
        // After a confirm, the view uses 8dp padding on all sides and an 8dp gap before the icon,
        // in place of the 7dp left and right padding set when the view was first built.
        editText_label.setCompoundDrawablePadding(DpToPixel(8));
        editText_label.setPadding(DpToPixel(8), DpToPixel(8), DpToPixel(8), DpToPixel(8));
    }

    public void Set_Process_Output_UI() {

    }
}
