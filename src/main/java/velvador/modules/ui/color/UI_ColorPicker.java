/*
 * Puts a ColorPickerView on the module's front panel and turns each color it reports into a number
 * output followed by a trigger. The module has no inputs and an empty process, so incoming
 * triggers do nothing; all activity starts in the color listener. An optional ColorPlate image
 * setting replaces the view's palette when it has positive dimensions.
 */
package velvador.modules.ui.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_ImageSelect;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import velvador.modules.ui.R;

@NioPackage(date = "2018", name = "Module.UI.Color.Picker", version = 1.f)
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_icon_tools_color_picker", ToolsName = "auto")
@Voice(Matched = {"color button"})
public class UI_ColorPicker extends com.nio.xcore.Module implements ixSetting, ixUI
{


	static final ModuleModel model = ModuleModel.INDICATOR;


	static final int ICON = R.drawable.ic_icon_tools_color_picker;
	static final int NAME = R.string.Tools_Module_UI_Color_Picker_Name;
	ColorPickerView colorPickerView;
	// Scratch rectangle reused by the outline provider on every getOutline call.
	Rect rect = new Rect();

	// Image stored under the "plate" key. It is null when no image has been chosen, in which case
	// the layout's own palette stays.
	@SettingValue(key = "plate")
	@UI_ImageSelect(Title = "Color plate", Pos = 1, ExtensionFilter = {"jpg", "png", "bmp", "jpeg"})
	Bitmap ColorPlate;


	@OutputTrigger(Label = "TRIGGER_OUT", ID = 101, Location = 2, POSITION = Position.RIGHT)
	char outTrigger;

	// Holds the last reported color int, autoboxed to an Integer.
	@OutputPin(Label = "Color", CLASS = Number.class, ID = 1, Location = 1, POSITION = Position.RIGHT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
	public Number Color_Output = 0;


	public UI_ColorPicker(Context context, ClassItem item)
	{
		super(context, model, item);
	}


	// Empty, because this module's output comes only from the picker listener.
	@Override
	protected void process(int tigger_id)
	{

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


	@Override
	public void onCreateFrontpanelUI(ViewGroup front_panel_wrapper)
	{
		if (front_panel_wrapper == null)
			return;

		// With a null root, layout params from the XML root are not applied, so explicit
		// MATCH_PARENT params are passed to addView. The cast needs the layout's root view to be a
		// ColorPickerView, otherwise it throws ClassCastException.
		colorPickerView = (ColorPickerView) LayoutInflater.from(getContext()).inflate(R.layout.tools_color_picker_layout, null);
		ViewGroup.LayoutParams params;
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		front_panel_wrapper.addView(colorPickerView, params);

		// Skips null or zero-sized bitmaps, so the palette is replaced only by an image that has
		// actual pixels.
		if (ColorPlate != null && ColorPlate.getWidth() > 0 && ColorPlate.getHeight() > 0)
		{
			colorPickerView.setPaletteDrawable(new BitmapDrawable(getResources(), ColorPlate));
		}


		// fromUser is not checked, so colors set from code also produce output. The field is set
		// and pushed before triggerNext, so downstream modules see the new value when they fire.
		colorPickerView.setColorListener(new ColorListener()
		{
			@Override
			public void onColorSelected(int color, boolean fromUser)
			{
				Log.v("oncolor", "color= " + color);
				Color_Output = color;
				onSetProcessOutput();
				triggerNext();


			}
		});
	}


	// Clips to a circle of the smaller measured side at the top-left: a view measured 300x500 gets
	// a circle 300 pixels across.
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


}
