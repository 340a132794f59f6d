/*
 * Module that shows another applet's front panel as the content of a collapsible expansion panel
 * with a title header. Annotated fields declare the settings and pins. When process runs,
 * AUTO_INPUT_FROM_ANNOTATION copies the title and applet instance in from the input pins, and
 * LoadData is then posted to rebuild the panel on the UI thread. onCreateFrontpanelUI creates the
 * LinearLayout host that LoadData fills, and until that host exists process changes nothing on
 * screen. The text color setting tints both the header text and the indicator icon.
 */
package velvador.modules.ui.layouts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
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

import velvador.modules.ui.R;
import velvador.modules.ui.drawable.TintHelper;

@NioPackage(
        name = "Module.UI.ExpansionPanel", date = "2018", version = 1.00f
)
@NioTools(
        Category = ToolsCategory.UI,
        IconResource = "ic_icon_tools_expansion_panel",
        ToolsName = "auto"
)
@Voice(Matched = "expansion panel")

public class UI_ExpansionPanel extends com.nio.xcore.Module implements ixLifeCycle,ixSetting,ixUI {
    static final String TAG_LOG = "UI_ExpansionPanel";

    /**
     * Equals the ID given to the TRIGGER_OUT annotation on trig_out_step_selected.
     */
    static final int TRIGGER_OUT_STEP_SELECTED = 200;
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_expansion_panel;
    static final int NAME = R.string.Tools_Module_UI_ExpansionPanel_Name;

    /**
     * Dark gray ARGB by default, stored under key text_color. LoadData applies it to the header
     * text and to the indicator tint.
     */
    @SettingValue(key = "text_color")
    @UI_Mini_ColorPicker_Fill(Pos = 1 ,Title = "Text color")
    int TextColor = 0xFF444444;

    /**
     * Header title, copied from input pin 1 by onSetProcessInput.
     */
    @HelpPin(Note = "auto")
    @InputPin(POSITION = Position.LEFT, ID = 1,
            TAG = PortType.STRING, Label = "Title",Location = 1,
            PackingType = PackingType.SINGLE, CLASS = String.class)
    String Input_Title;

    /**
     * Applet whose front panel becomes the expandable content. When it is null, onCreateView
     * returns a placeholder TextView instead.
     */
    @HelpPin(Note = "auto")
    @InputPin(POSITION = Position.LEFT, ID = 2,
            TAG = PortType.APPLET_INSTANCE, Label = "Applet",Location = 2,
            PackingType = PackingType.SINGLE, CLASS = AppletInstanceInterface.class)
    AppletInstanceInterface Input_AppletInstance;


    @HelpPin(Note = "auto")
    @InputTrigger(POSITION = Position.LEFT, ID = 100,
            Label = "TRIGGER_IN", Location = 3)
    Object trig_in;



    /*Output Pins*/
    @OutputPin(POSITION = Position.RIGHT, ID = 1,
            TAG = PortType.BOOLEAN, Label = "Expand",Location = 1,
            PackingType = PackingType.SINGLE, CLASS = boolean.class)
    boolean Output_Expand_State;

    @OutputTrigger(POSITION = Position.RIGHT, ID = 200,
            Label = "TRIGGER_OUT", Location = 2)
    char trig_out_step_selected;

    /**
     * Host container created in onCreateFrontpanelUI. It stays null until the front panel UI
     * exists, which is why process and LoadData return early on null.
     */
    LinearLayout mLinearLayout;
    public UI_ExpansionPanel(Context context,
                             ClassItem classItem) {
        super(context, model,classItem);
        init_PINs();
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Runs init_PINs and refreshBlockViewInBackpanel, and any exception from them is caught
        // inside RELOAD_GUI.
        RELOAD_GUI();
    }

    @Override
    protected void process(int UID_trigger) {
        // Pin values are refreshed first, so the posted LoadData sees the current title and
        // applet.
        onSetProcessInput();
        if (mLinearLayout == null)return;
        // Views may be changed only on the UI thread, so post queues LoadData there whatever
        // thread process runs on.
        mLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                LoadData();
            }
        });
    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }


    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();    }

    @Override
    public void onSettingActionConfirm() {RELOAD_GUI();    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup parent) {
        mLinearLayout = new LinearLayout(getContext());
        parent.addView(mLinearLayout);
        // Builds the content at once from whatever pin values are already held, which may still be
        // null before the first process call.
        LoadData();
    }

    private void LoadData() {
        if (mLinearLayout == null)return;
        // Clearing first keeps repeated LoadData calls, one per process trigger, from stacking
        // several panels.
        mLinearLayout.removeAllViews();
        LayoutInflater in = LayoutInflater.from(getContext());
        // Full width, height of the content.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // attachToRoot is true, so inflate returns mLinearLayout itself and the findViewById
        // lookups below search inside it.
        View  v = in.inflate(R.layout.expansion_panel, mLinearLayout, true);
        TextView textView_header = (TextView) v.findViewById(R.id.textView_header);
        ExpansionLayout expansionLayout = (ExpansionLayout) v.findViewById(R.id.expansionLayout);
        textView_header.setText(Input_Title);
        textView_header.setTextColor(TextColor);
        AppCompatImageView headerIndicator = (AppCompatImageView) v.findViewById(R.id.headerIndicator);
        TintHelper.setTint(headerIndicator,TextColor);
        // This is either the applet's front panel view group or a placeholder TextView, and it is
        // added at full width and content height.
        View instanceView = onCreateView(Input_AppletInstance);
        Log.v("Expansion panel","instance view= "+instanceView);
        expansionLayout.addView(instanceView, p);
        expansionLayout.addListener(new ExpansionLayout.Listener() {
                          @Override
                          public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {

                          }
                      }
        );
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onPlay() {    }

    @Override
    public void onPrePlay() {
        // Publishes the current output field values through the annotations before play starts.
        onSetProcessOutput();
    }



    @Override
    public void onStop() {
    }

    /************************UI***************************LOAD GUI*/

    void RELOAD_GUI() {
        // Exceptions from pin setup or the back-panel refresh are printed and swallowed, so
        // onModuleCreated and onSettingActionConfirm never see them.
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the applet's front panel with the flag true before reading it. Returns its view group,
     * or a TextView reading "No view available!" when the instance is null or has no front panel.
     */
    public View onCreateView(AppletInstanceInterface in) {
        if (in != null) {
            in.loadFrontPanel(true);
            if (in.getFrontPanel() != null) {
                return in.getFrontPanel().getViewGroup();
            }
        }
            TextView textView = new TextView(getContext());
            textView.setText("No view available!");
            return textView;
    }

    @Override
    public void onSettingActionHelp() {

    }

    protected void init_PINs() {

    }
    @Override
    public void onSettingActionCancel() { }
    @Override
    public void onInitializeSettingUI(View view, LinearLayout parent, boolean b) { }
}
