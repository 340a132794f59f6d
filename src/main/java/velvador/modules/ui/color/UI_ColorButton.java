/*
 * Shows a round, tinted button on the module's front panel. Clicking it fires the next trigger.
 * Any incoming trigger re-reads the inputs and re-tints the button from the numeric Color input.
 * The first tint comes from the stored ButtonColorNormal setting when the panel is built. process
 * changes nothing until onCreateFrontpanelUI has created the button, so the panel must exist
 * before triggers can recolor it.
 */
package velvador.modules.ui.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(date = "2018", name = "Module.UI.Color.Button", version = 1.f)
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_icon_tools_ui_color_button", ToolsName = "Tools.Module.UI.Color.Button.Name")
@Voice(Matched = {"color button"})
public class UI_ColorButton extends com.nio.xcore.Module implements ixSetting, ixUI
{


	// Passed to the base constructor, so every instance of this module uses the same model.
	static final ModuleModel model = ModuleModel.INDICATOR;


	static final int ICON = R.drawable.ic_icon_tools_ui_color_button;
	static final int NAME = R.string.Tools_Module_UI_Color_Button_Name;

	FloatingActionButton button;
	// Reused by the outline provider on each getOutline call instead of allocating a new Rect
	// every time.
	Rect rect = new Rect();

	// Packed ARGB int stored under the "color" key. It is applied only once, when the front panel
	// is built; later colors come from ColorInput.
	@SettingValue(key = "color")
	@UI_Mini_ColorPicker_Fill(Pos = 1, Title = "Default color")
	int ButtonColorNormal = -16121;


	@InputTrigger(Label = "TRIGGER_IN", ID = 100, Location = 2, POSITION = Position.LEFT)
	char inTrigger;

	@OutputTrigger(Label = "TRIGGER_OUT", ID = 101, Location = 1, POSITION = Position.RIGHT)
	char outTrigger;


	// Read with intValue(), so any fraction is truncated (255.9 becomes 255). The default 0 is an
	// ARGB value with zero alpha, which gives a fully transparent tint.
	@InputPin(Label = "Color", CLASS = Number.class, ID = 1, Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
	public Number ColorInput = 0;


	public UI_ColorButton(Context context, ClassItem item)
	{
		super(context, model, item);
	}

	// The trigger id is ignored, so every trigger refreshes the inputs and re-tints the button.
	@Override
	protected void process(int tigger_id)
	{
		onSetProcessInput();

		// button stays null until onCreateFrontpanelUI runs with a non-null wrapper.
		if (button == null)
			return;

		// Posting to the button runs the tint change on the thread that owns the view, whatever
		// thread process was called on.
		button.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Any exception from reading or applying the color is printed and swallowed, so it
				// does not escape the posted Runnable on the UI thread.
				try
				{
					button.setBackgroundTintList(ColorStateList.valueOf(ColorInput.intValue()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}


			}
		});
	}


	@Override
	public void onSetProcessInput()
	{
		AUTO_INPUT_FROM_ANNOTATION();
	}

	@Override
	protected void onSetProcessOutput()
	{
		AUTO_OUTPUT_FROM_ANNOTATION();
	}


	@Override
	public void onInitializeSettingUI(View SettingUI, final LinearLayout ModuleTitleBar, boolean EditingMode)
	{

	}

	@Override
	public void onSettingActionConfirm()
	{

	}

	@Override
	public void onSettingActionCancel()
	{

	}

	@Override
	public void onSettingActionHelp()
	{

	}


	// Builds the button, wires its click to do_work, applies the stored tint, sets the outline and
	// elevation, then adds it to the wrapper so it fills the wrapper in both directions.
	@Override
	public void onCreateFrontpanelUI(ViewGroup front_panel_wrapper)
	{
		if (front_panel_wrapper == null)
			return;


		ViewGroup.LayoutParams params;
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


		button = new FloatingActionButton(front_panel_wrapper.getContext());
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				do_work();
			}
		});

		button.setBackgroundTintList(ColorStateList.valueOf(ButtonColorNormal));


		// setOutlineProvider and setElevation exist only from API 21, so the guard keeps older
		// devices from calling them. The oval outline goes on the wrapper, and zero elevation
		// removes the button's own shadow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			init_OutlineProvider(front_panel_wrapper);
			button.setElevation(0);
		}


		front_panel_wrapper.addView(button, params);

		button.setScaleType(ImageView.ScaleType.CENTER);


	}


	// Uses the smaller measured side, anchored at the top-left corner: a view measured 200x120
	// gets rect (0,0,120,120), a circle 120 pixels across.
	private void init_OutlineProvider(View v)
	{
		v.setOutlineProvider(new ViewOutlineProvider()
		{
			@Override
			public void getOutline(View view, Outline outline)
			{
				int min = Math.min(view.getMeasuredWidth(), view.getMeasuredHeight());
				rect.set(0, 0, min, min);
				outline.setOval(rect);
			}
		});
	}

	// Click path: fires the next trigger without refreshing outputs, since this module has no
	// output pins.
	protected void do_work()
	{
		triggerNext();
	}
}
