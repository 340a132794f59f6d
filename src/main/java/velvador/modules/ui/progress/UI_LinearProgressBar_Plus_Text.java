/*
 * Shows a rounded text progress bar on the module tile and drives it from two number pins and a
 * text pin. onCreateFrontpanelUI must run before any process call, because it creates mProgressBar
 * from the setting fields and Set_Process_Output_UI posts to that bar without a null guard. Each
 * process call runs the input and output helpers, then queues a UI-thread task that copies
 * progress, secondary progress and text onto the bar. On Lollipop and later the tile's outline
 * follows the bar's corner radius.
 */
package velvador.modules.ui.progress;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.ui.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.ui.roundcornerprogressbar.TextRoundCornerProgressBar;

import velvador.modules.ui.R;

/**
 * Registered as a UI tool of the indicator model; the ixSetting callbacks are empty, so setting
 * fields reach the bar only when the tile is built.
 */
@NioPackage(
        name = "Module.UI.ProgressBar.Text",
        version = 1.0f,
        date = "2018")

@NioTools(
        ToolsName = "Tools.Module.UI.ProgressBar.Text.Name",
        Category = ToolsCategory.UI,
        IconResource = "ic_icon_tools_progressbar_text")

@Voice(Matched = "Progress Bar")
public class UI_LinearProgressBar_Plus_Text extends com.nio.xcore.Module implements ixUI, ixSetting {

    // Module Static Variables
    static final int TRIGGER_OUT = 200;
    /**
     * Passed to the base constructor, so every instance is created with the INDICATOR model.
     */
    static final ModuleModel model = ModuleModel.INDICATOR;

    static final int ICON = R.drawable.ic_icon_tools_progressbar_text;
    static final int NAME = R.string.Tools_Module_UI_ProgressBar_Text_Name;


    // Module IO Variables
    @InputTrigger(POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN", Location = 4)
    char trig_in;

    /**
     * The output trigger uses ID 200, while the input trigger above uses ID 100.
     */
    @OutputTrigger(POSITION = Position.RIGHT, ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 1)
    char trig_out;

    /**
     * Primary progress, measured against MaxValue; with MaxValue 100, an input of 25 is a quarter
     * of the range. floatValue is used, so fractions are kept.
     */
    @InputPin(TAG = PortType.NUMBER, POSITION = Position.LEFT, CLASS = Number.class, Label = "auto", PackingType = PackingType.SINGLE, ID = 1, Location = 1)
    Number progress_input = 0;

    /**
     * A null value here is skipped in the posted task, so the bar keeps its previous secondary
     * progress.
     */
    @InputPin(TAG = PortType.NUMBER, POSITION = Position.LEFT, CLASS = Number.class, Label = "auto", PackingType = PackingType.SINGLE, ID = 2, Location = 2)
    Number secondary_progress_input = 0;

    /**
     * Starts as null, and null is skipped when posting, so ProgressText stays visible until a
     * string arrives.
     */
    @InputPin(TAG = PortType.STRING, POSITION = Position.LEFT, CLASS = String.class, Label = "auto", PackingType = PackingType.SINGLE, ID = 3, Location = 3)
    String text_input;

    // Setting Model Variables
    @SettingValue(key = "max")
    @UI_Mini_NumberInput(Title = "Setting.Module.UI.ProgressBar.Text.MaxValue.Title", Hint = "", Pos = 1)
    Number MaxValue = 100;

    /**
     * Applied once at build time as the starting progress; the first process call replaces it with
     * progress_input, which starts at 0.
     */
    @SettingValue(key = "def")
    @UI_Mini_NumberInput(Title = "Setting.Module.UI.ProgressBar.Text.DefaultValue.Title", Hint = "", Pos = 2)
    Number DefaultValue = 0;

    /**
     * Passed to setReverse when the tile is built.
     */
    @SettingValue(key = "reverse")
    @UI_NumberPicker(Title = "Is Reverse?", Pos = 3)
    boolean isReverse = false;

    @SettingValue(key = "bg")
    @UI_Mini_ColorPicker_Fill(Title = "Progress background color", Pos = 10)
    int ProgressBackgroundColor = 0xffcccccc;

    @SettingValue(key = "progress-color")
    @UI_Mini_ColorPicker_Fill(Title = "Progress color", Pos = 11)
    int ProgressColor = 0xff00bcd4;

    @SettingValue(key = "second-progress-color")
    @UI_Mini_ColorPicker_Fill(Title = "Progress color", Pos = 12)
    int SecondaryProgressColor = 0xff006064;

    /**
     * Converted with DpToPixel for setRadius; the outline provider reads it back through
     * getRadius, so the tile clip matches the bar's corners.
     */
    @SettingValue(key = "corner")
    @UI_NumberPicker(Title = "Corner radius (dp)", Pos = 20)
    int CornerDP = 8;

    /**
     * Starts as null and becomes the bar's text at build time.
     */
    @SettingValue(key = "text")
    @UI_Mini_TextInput(Title = "Default text", Hint = "", Pos = 30)
    String ProgressText;

    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Fill(Title = "Icon color", Pos = 31)
    int TextProgressColor = 0xffffffff;

    /**
     * Converted with DpToPixel before it is applied, as is the text margin below.
     */
    @SettingValue(key = "text-size")
    @UI_NumberPicker(Title = "Text size (dp)", Pos = 33)
    int TextProgressSizeDP = 14;

    @SettingValue(key = "text-margin")
    @UI_NumberPicker(Title = "Text margin (dp)", Pos = 34)
    int TextProgressMarginDP = 4;


    // Private Variables
    TextRoundCornerProgressBar mProgressBar;

    /**
     * Forwards an icon click to triggerNext.
     */
    IconRoundCornerProgressBar.OnIconClickListener IconListener = new IconRoundCornerProgressBar.OnIconClickListener() {
        @Override
        public void onIconClick() {
            triggerNext();
        }
    };

    public UI_LinearProgressBar_Plus_Text(
            Context context,
            ClassItem item) {
        super(context, model, item);
    }


    /**
     * Inputs are refreshed before the UI update so that the posted task reads this call's values;
     * operation_id is not consulted.
     */
    @Override
    protected void process(int operation_id) {
        onSetProcessInput();
        onSetProcessOutput();

        Set_Process_Output_UI();
    }

    /**
     * View.post runs the task later on the UI thread, so it reads the fields as they are when it
     * runs, not when it is queued. It calls post on mProgressBar directly, so the tile must
     * already be built.
     */
    public void Set_Process_Output_UI() {

        Log.i ("UI Progress Bar :", "" + progress_input);

        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                Log.i("UI Circular maxval:", "" + progress_input);
                if (mProgressBar != null)
                    mProgressBar.setProgress(progress_input.floatValue());

                // Each optional value is applied only when it is non-null, so a missing pin leaves
                // that part of the bar unchanged.
                if (secondary_progress_input != null)
                    mProgressBar.setSecondaryProgress(secondary_progress_input.floatValue());

                if (text_input != null)
                    mProgressBar.setProgressText(text_input);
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

    /**
     * The bar sits inside an extra LinearLayout added to the tile. The outline setup is limited to
     * API 21+, since ViewOutlineProvider first appears at LOLLIPOP.
     */
    @Override
    public void onCreateFrontpanelUI(ViewGroup tile) {
        LinearLayout view = new LinearLayout(tile.getContext());
        tile.addView(view);
        init_add_gui_tile(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init_Outline_Provider(tile);
        }
    }

    /**
     * Function to outline provider method for Lollipop +
     * @param tile: parent view
     */
    private void init_Outline_Provider(final View tile) {
        // The shared rect is refilled with the view's drawing area on each call, and the corner
        // radius is the bar's pixel radius, which comes from CornerDP (8 dp by default).
        tile.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // get rect area
                view.getDrawingRect(rect);
                outline.setRoundRect(rect, mProgressBar.getRadius());
            }
        });
    }

    /**
     * Scratch rectangle reused by getOutline, so no Rect is allocated per outline request.
     */
    Rect rect = new Rect();

    /**
     * Builds the bar from the current setting fields and adds it full width with wrap-content
     * height and weight 0.
     */
    private void init_add_gui_tile(LinearLayout view) {

        // Create and add progress
        mProgressBar = new TextRoundCornerProgressBar(view.getContext(), null);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        // The maximum is set before the default progress, so the starting value is applied against
        // the configured range.
        mProgressBar.setMax(MaxValue.floatValue());
        mProgressBar.setProgress(DefaultValue.floatValue());
        mProgressBar.setProgressBackgroundColor(ProgressBackgroundColor);
        mProgressBar.setProgressColor(ProgressColor);
        mProgressBar.setSecondaryProgressColor(SecondaryProgressColor);
        mProgressBar.setReverse(isReverse);
        mProgressBar.setRadius(DpToPixel(CornerDP));
        view.addView(mProgressBar, blp);

        mProgressBar.setProgressText(ProgressText);
        mProgressBar.setTextProgressColor(TextProgressColor);
        mProgressBar.setTextProgressSize(DpToPixel(TextProgressSizeDP));
        mProgressBar.setTextProgressMargin(DpToPixel(TextProgressMarginDP));
    }

    /**
     * All setting callbacks are empty, so nothing here pushes edited settings to a bar that
     * already exists.
     */
    @Override
    public void onInitializeSettingUI(View view, LinearLayout configLayout, boolean isCreate) {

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
