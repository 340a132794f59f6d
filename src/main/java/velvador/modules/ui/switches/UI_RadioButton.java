/*
 * Presents a group of radio buttons built from ButtonList and ties it to one numeric input pin and
 * one numeric output pin, both carrying a zero-based selected index. An incoming index is
 * range-checked against ButtonList and written to Output_Selected_Index at once. It is then
 * applied to the group in a task posted to the group's thread, while process publishes the output
 * and triggers the next module. A user tap runs onCheckedChangeListener, which maps the checked
 * view ID back to a list position and publishes that. The view IDs that onCreateFrontpanelUI
 * stores on each RadioButtonItem link list positions to buttons, so a selection can reach the
 * screen only after that method has run.
 */
package velvador.modules.ui.switches;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;

import velvador.modules.ui.R;
import velvador.modules.ui.drawable.TintHelper;
import velvador.modules.ui.switches.classes.RadioButtonItem;

@NioPackage(date = "2018", version = 1.0f, name = "Module.UI.RadioGroup")
@NioTools(ToolsName = "Tools.Module.UI.RadioGroup.Name", Category = ToolsCategory.UI, IconResource = "ic_icon_tools_ui_radio_group")
@Voice(Matched = "switch button")
public class UI_RadioButton extends Module implements ixLifeCycle, ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_ui_radio_group;
    static final int NAME = R.string.Tools_Module_UI_RadioGroup_Name;

    /**
     * Null until onCreateFrontpanelUI builds it; while null, Set_Process_Output_UI still sets the
     * output and skips only the on-screen change.
     */
    RadioGroup mRadioGroup;


    @InputTrigger(ID = 100, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trigger_in;

    @HelpPin(Note = "Set index of selected item, start from 0.")
    @InputPin(ID = 1,
            POSITION = Position.LEFT,
            Location = 1,
            Label = "Selected id",
            TAG = PortType.NUMBER,
            CLASS = Number.class,
            PackingType = PackingType.SINGLE)
    Number Input_Selected_Index;


    @OutputTrigger(ID = 101,
            Label = "TRIGGER_OUT",
            POSITION = Position.RIGHT,
            Location = 2)
    char trigger_out;

    @HelpPin(Note = "Output index of selected item by user, start from 0.")
    @OutputPin(ID = 1,
            POSITION = Position.RIGHT,
            Location = 1,
            Label = "Selected id",
            TAG = PortType.NUMBER,
            CLASS = Number.class,
            PackingType = PackingType.SINGLE)
    Number Output_Selected_Index = 0;


    public UI_RadioButton(Context context, ClassItem item) {
        super(context, model, item);
        // Three default entries, with the second marked checked; each item's checked flag becomes
        // the initial state of its button in onCreateFrontpanelUI.
        ButtonList.add(new RadioButtonItem("Radio button 1",false));
        ButtonList.add(new RadioButtonItem("Radio button 2",true));
        ButtonList.add(new RadioButtonItem("Radio button 3",false));
        ColorON = Color.parseColor("#4CAF50");
        // The off tint and the text share one default colour.
        TextColor = ColorOFF = Color.parseColor("#444444");

    }

    @Override
    protected void process(int data) {

        onSetProcessInput();
        // The null check keeps a missing input away from intValue in Set_Process_Output_UI; in
        // that case the previous output is published again unchanged.
        if (Input_Selected_Index != null) Set_Process_Output_UI();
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

    @SettingValue(key = "list")
    @UI_List(Pos = 1, Title = "Default value")
    ArrayList<RadioButtonItem> ButtonList = new ArrayList<>();

    @SettingValue(key = "color-on")
    @UI_Mini_ColorPicker_Fill(Pos = 2, Title = "On color")
    int ColorON;

    @SettingValue(key = "color-off")
    @UI_Mini_ColorPicker_Fill(Pos = 3, Title = "Off color")
    int ColorOFF;

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Pos = 11, Title = "Text color")
    int TextColor;

    public void Set_Process_Output_UI() {

        Runnable task = new Runnable() {
            @Override
            public void run() {

                if (mRadioGroup == null) return;

                try {
                    // The bounds are checked again when the task runs, against the list and the
                    // input as they are at that moment, so the screen and the output agree even if
                    // either changed after posting.
                    if (Input_Selected_Index.intValue() >= ButtonList.size() || Input_Selected_Index.intValue() < 0) {
                        mRadioGroup.clearCheck();
                        Output_Selected_Index = -1;
                        return;
                    }

                    Output_Selected_Index = Input_Selected_Index;

                    // detach the listener so a programmatic check does not fire an output
                    mRadioGroup.setOnCheckedChangeListener(null);
                    // getID returns the view ID assigned in onCreateFrontpanelUI, which is how a
                    // list position finds its button.
                    mRadioGroup.check(ButtonList.get(Input_Selected_Index.intValue()).getID());
                    mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // The output is set here so it is current when published; the group is only changed on
        // its UI thread, so that work is posted.
        int index = Input_Selected_Index.intValue();
        // Example with the three default items: index 3 fails 3 >= 3 and gives -1, index -1 fails
        // index < 0 and gives -1, and index 2 passes and is copied as is.
        Output_Selected_Index = (index >= ButtonList.size() || index < 0) ? -1 : Input_Selected_Index;
        if (mRadioGroup != null) mRadioGroup.post(task);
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

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup mViewGroup) {

        mRadioGroup = new RadioGroup(mViewGroup.getContext());
        LinearLayout.LayoutParams params_layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mRadioGroup.setLayoutParams(params_layout);
        mViewGroup.addView(mRadioGroup);

        // Each item's State is set on its button before the button joins the group; if several
        // items are marked checked, RadioGroup keeps only the last one added.
        for (RadioButtonItem item : ButtonList) {

            AppCompatRadioButton radio_button = new AppCompatRadioButton(getContext());
            radio_button.setTextColor(TextColor);
            radio_button.setChecked(item.State);
            radio_button.setText(item.Name);
            TintHelper.setTint(radio_button, ColorOFF, ColorON);

            // A fresh ID is generated on every build and stored back on the item, so the listener
            // and Set_Process_Output_UI can match list positions to buttons.
            radio_button.setId(View.generateViewId());
            item.setID(radio_button.getId());

            mRadioGroup.addView(radio_button);
        }


        // The listener is attached only after all buttons are added, so the initial checked state
        // neither publishes an output nor triggers the next module.
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Runs for user taps and for clearCheck in Set_Process_Output_UI; clearCheck reports -1, which
     * none of the generated IDs equal, so output and trigger stay untouched.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, int checkedId) {

            Log.v("onCheckedChanged", "id= " + checkedId);

            for (RadioButtonItem item : ButtonList) {

                if (item.getID() == checkedId) {
                    // indexOf turns the matched item into the list position that the output pin
                    // carries; break stops the search at the first match.
                    Output_Selected_Index = ButtonList.indexOf(item);
                    onSetProcessOutput();
                    triggerNext();
                    break;
                }

            }


        }
    };


    @Override
    public void onInitializeSettingUI(View nioDialogView_UI, LinearLayout ToolTypeViewGroup_UI, boolean needSetup) {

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
