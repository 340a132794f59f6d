/*
 * Shows two numeric inputs as the primary and secondary fill of a rounded linear progress bar that
 * carries a clickable icon, inside the module's front panel. onCreateFrontpanelUI builds the bar
 * and its icon once from the stored settings and gives the panel a rounded outline that matches
 * the bar's radius. Each process call runs the annotated input and output steps and queues the bar
 * update through post, but it does not call triggerNext; only a tap on the icon does, through
 * IconListener. mProgressBar is used directly by process, so onCreateFrontpanelUI must have run
 * before process.
 */
package velvador.modules.ui.progress;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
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

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.ProgressBar.Iconic", date = "2018", version = 1.0f)
@NioTools(Category = ToolsCategory.UI,
		IconResource = "ic_icon_tools_progressbar_icon",
		ToolsName = "Tools.Module.UI.ProgressBar.Iconic.Name")
@Voice(Matched = "Progress Bar")
public class UI_LinearProgressBar_Plus_Icon extends com.nio.xcore.Module implements ixSetting, ixUI {
	static final ModuleModel model = ModuleModel.INDICATOR;
	static final int ICON = R.drawable.ic_icon_tools_progressbar_icon;
	static final int NAME = R.string.Tools_Module_UI_ProgressBar_Iconic_Name;
	/**
	 * ID of the output trigger port declared on trig_out.
	 */
	static final int TRIGGER_OUT = 200;
	//Module Properties
	IconRoundCornerProgressBar mProgressBar;

	//Trigger

	@InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 3, POSITION = Position.LEFT)
	char trig_in;

	/**
	 * Marker field: its annotation declares the right-side output trigger port, using TRIGGER_OUT
	 * as its ID.
	 */
	@OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 1, POSITION = Position.RIGHT)
	char trig_out;

	//Input ports
	@InputPin(CLASS = Number.class, ID = 1, Label = "auto", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.NUMBER)
	Number progress_input = 0;

	@InputPin(CLASS = Number.class, ID = 2, Label = "auto", Location = 2, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.NUMBER)
	Number secondary_progress_input = 0;


	/**
	 * Upper end of the bar, read as a float when the bar is built; with the default of 100, a
	 * progress input of 40 fills 40 percent of the bar.
	 */
	@SettingValue(key = "max")
	@UI_Mini_NumberInput(Hint = "", Pos = 1, Title = "Setting.Module.UI.ProgressBar.MaxValue.Title")
	Number MaxValue = 100;

	/**
	 * Progress shown when the bar is built, before any input has been processed.
	 */
	@SettingValue(key = "def")
	@UI_Mini_NumberInput(Hint = "", Pos = 2, Title = "Setting.Module.UI.ProgressBar.DefaultValue.Title")
	Number DefaultValue = 0;

	//isReverse
	@SettingValue(key = "reverse")
	@UI_NumberPicker(Pos = 3, Title = "Is Reverse?")
	boolean isReverse = false;

	@SettingValue(key = "bg")
	@UI_Mini_ColorPicker_Fill(Pos = 10, Title = "Progress background color")
	int ProgressBackgroundColor = Color.LTGRAY;

	@SettingValue(key = "progress-color")
	@UI_Mini_ColorPicker_Fill(Pos = 11, Title = "Progress color")
	int ProgressColor = 0xFF00BCD4;

	@SettingValue(key = "second-progress-color")
	@UI_Mini_ColorPicker_Fill(Pos = 12, Title = "Progress color")
	int SecondaryProgressColor = 0xFF006064;

	/**
	 * Corner radius in dp; converted with DpToPixel for the bar, and the panel outline reads that
	 * pixel radius back.
	 */
	@SettingValue(key = "corner")
	@UI_NumberPicker(Pos = 20, Title = "Corner radius (dp)")
	int CornerDP = 8;

	//******* Icon Properties ********
	@SettingValue(key = "icon")
	@UI_Icon(Pos = 30, Title = "Icon")
	String icon_name = FontAwesome.Icon.faw_bell.getName();
	@SettingValue(key = "icon-color")
	@UI_Mini_ColorPicker_Fill(Pos = 31, Title = "Icon color")
	int icon_color = Color.WHITE;
	@SettingValue(key = "icon-bg")
	@UI_Mini_ColorPicker_Fill(Pos = 32, Title = "Icon background color")
	int icon_background_color = 0xFF00838F;
	/**
	 * Icon size in dp; setIconSize receives it converted with DpToPixel, while GetDrawableIcon
	 * receives the dp value itself.
	 */
	@SettingValue(key = "icon-size")
	@UI_NumberPicker(Pos = 33, Title = "Icon size (dp)")
	int IconSizeDp = 24;
	@SettingValue(key = "icon-padding")
	@UI_NumberPicker(Pos = 34, Title = "Icon padding (dp)")
	int IconPaddingDp = 4;


	//Binding LifeCycle
	public UI_LinearProgressBar_Plus_Icon(Context context, ClassItem item) {
		super(context, model, item);
	}

	/**
	 * Reused on every getOutline call instead of allocating a new Rect each time.
	 */
	Rect rect = new Rect();

	/**
	 * IoPin is not consulted; this path ends without triggerNext, which is called only from
	 * IconListener.
	 */
	@Override protected void process(int IoPin) {
		onSetProcessInput();
		onSetProcessOutput();

		Set_Process_Output_UI();
	}

	public void Set_Process_Output_UI() {
		Log.i("UI Progress Bar :", progress_input + "");
		// The Runnable reads the input fields when it runs rather than when it is posted, so it
		// shows their latest values.
		mProgressBar.post(new Runnable() {
			@Override public void run() {
				if (null != mProgressBar) {
					Log.i("UI Circular maxval:", progress_input + "");
					mProgressBar.setProgress(progress_input.floatValue());
					mProgressBar.setSecondaryProgress(secondary_progress_input.floatValue());
				}
			}
		});
	}

	@Override public void onSetProcessInput() {
		AUTO_INPUT_FROM_ANNOTATION();
	}

	@Override protected void onSetProcessOutput() {
		// process all Annotated Outputs and send by Type and Ports
		AUTO_OUTPUT_FROM_ANNOTATION();
	}

	//********* User Interface *********

	@Override
	public void onCreateFrontpanelUI(ViewGroup frontpanel) {
		LinearLayout layout = new LinearLayout(frontpanel.getContext());

		frontpanel.addView(layout);

		init_add_gui_tile(layout);

		// 5.0+ setOutlineProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// ViewOutlineProvider exists only from API 21, hence the version check.
			init_OutlineProvider(frontpanel);
		}
	}

	// 5.0+ setOutlineProvider
	@TargetApi(21)
	private void init_OutlineProvider(View frontpanel) {
		frontpanel.setOutlineProvider(new ViewOutlineProvider() {
			@Override public void getOutline(View view, Outline outline) {
				view.getDrawingRect(rect);
				// Uses the panel's drawing bounds with the bar's pixel radius, so the outline
				// corners follow CornerDP.
				outline.setRoundRect(rect, mProgressBar.getRadius());
			}
		});
	}

	private void init_add_gui_tile(LinearLayout layout) {
		mProgressBar = new IconRoundCornerProgressBar(layout.getContext(), null);
		float weight = 0;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Full width, own height and weight 0: the bar spans the layout without taking a share of
		// any extra space.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, weight);
		// In this class the setting fields reach the bar only here, when the front panel is built.
		mProgressBar.setMax(MaxValue.floatValue());
		mProgressBar.setProgress(DefaultValue.floatValue());
		mProgressBar.setProgressBackgroundColor(ProgressBackgroundColor);
		mProgressBar.setProgressColor(ProgressColor);
		mProgressBar.setSecondaryProgressColor(SecondaryProgressColor);
		mProgressBar.setReverse(isReverse);


		mProgressBar.setRadius(DpToPixel(CornerDP));

		layout.addView(mProgressBar, layoutParams);

		// The icon is configured on the bar after it has been attached: background colour, then
		// size and padding converted to pixels, then the click listener.
		mProgressBar.setIconBackgroundColor(icon_background_color);
		mProgressBar.setIconSize(DpToPixel(IconSizeDp));
		mProgressBar.setIconPadding(DpToPixel(IconPaddingDp));
		mProgressBar.setOnIconClickListener(IconListener);
		// Builds the icon from the stored icon_name (a FontAwesome bell by default), icon_color
		// and the dp size.
		Drawable drawable = GetDrawableIcon(icon_name, icon_color, IconSizeDp);
		mProgressBar.setIconImageDrawable(drawable);
	}

	//********* User Setting Interface *********
	@Override
	public void onInitializeSettingUI(View setting, LinearLayout panel, boolean isNew) {
	}

	/**
	 * Confirm, cancel and help do nothing here, so this class does not re-apply settings to an
	 * existing bar.
	 */
	@Override
	public void onSettingActionConfirm() {

	}

	@Override
	public void onSettingActionCancel() {

	}

	@Override
	public void onSettingActionHelp() {

	}

	/**
	 * Created with the instance, before init_add_gui_tile attaches it to the bar; each icon tap
	 * calls triggerNext, the only place this module calls it.
	 */
	IconRoundCornerProgressBar.OnIconClickListener IconListener = new IconRoundCornerProgressBar.OnIconClickListener() {
		@Override
		public void onIconClick() {
			triggerNext();
		}
	};
}
