/*
 * Shifts the view of a chosen indicator module vertically by a delta, animated with the user's
 * settings. The settings screen fills frames_list with the indicator modules on the back panel,
 * and confirming stores the pick in module and its UUID in moduleUID. When the Set trigger fires,
 * process resolves the module from moduleUID if needed and animates its view by the dY input. The
 * Start and End output triggers fire as that animation begins and ends. onStop posts an animation
 * that sets translationY back to 0, which clears the sum of all deltas rather than undoing only
 * the last one.
 */
package velvador.modules.basic.appearance.Position;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UI_Animation;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixFrontPanel;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.animation.AnimationSetting;

import java.util.ArrayList;
import java.util.List;

import velvador.modules.basic.R;

@Voice (Matched = "translating by y")
@NioTools (ToolsName = ViewProperties_SetPositionYBy_Module.NAME, IconResource = "ic_tools_ui_view_properties_position", Category = ToolsCategory.UI)
@NioPackage (name = "Module.FrontPanel.View.Properties.delta.Y", version = 1.0f, date = "2018")
public class ViewProperties_SetPositionYBy_Module extends Module implements ixFrontPanel, ixLifeCycle, ixSetting
{
	static final String NAME = "View properties/Position/Translate by Y";
	
	static final int ICON = R.drawable.ic_tools_ui_view_properties_position;
	static final ModuleModel model = ModuleModel.MODULE;
	static final String _TAG = ViewProperties_SetPositionYBy_Module.class.getSimpleName();
	static final int FRAME_LIST_RESOURCES = 1;
	static final int FRAME_CHANGE_LISTENER = 1;
	static final int Output_Trigger_ID_Start = 200;
	// The end trigger is 201, one above the start trigger, so the two output pins keep distinct
	// IDs.
	static final int Output_Trigger_ID_End = Output_Trigger_ID_Start + 1;
	static final int Input_Trigger_ID = 100;
	//Setting Attrs
	@SettingValue (key = "module-id") int moduleUID = -1;
	// Supplies the start delay, duration and interpolator used for every shift.
	@SettingValue (key = "animate") @UI_Animation (Pos = 1) AnimationSetting mAnimationSetting = new AnimationSetting();
	//
	//Database module
	@UI_Spinner_ListResource (ListResource = FRAME_LIST_RESOURCES) // 1: resource_Id
	List<Module> frames_list = new ArrayList<>();
	//
	//GUI Module
	@LinkedField (KEY = FRAME_CHANGE_LISTENER) OnValueChangeListener onValueChange = new OnValueChangeListener<Module>()
	{
		@Override
		public void OnValueChange(Module newValue)
		{
		
		}
	};
	// Picked from frames_list in the spinner; it only takes effect once onSettingActionConfirm
	// copies it into module.
	@UI_Spinner (ListResource = FRAME_LIST_RESOURCES, Title = "Select frame", Pos = 1, KEY_LISTENER = FRAME_CHANGE_LISTENER) Module frameSelected;
	@OutputTrigger (Label = "Start", ID = Output_Trigger_ID_Start, POSITION = Position.RIGHT, Location = 1) char trig_out_start;
	@OutputTrigger (Label = "End", ID = Output_Trigger_ID_End, POSITION = Position.RIGHT, Location = 2) char trig_out_end;
	//
	@InputTrigger (Label = "Set", ID = Input_Trigger_ID, POSITION = Position.LEFT, Location = 2) char trig_in;
	// Holds the vertical delta labelled dY despite the X in its name; process passes it to
	// translationYBy.
	@InputPin (CLASS = Number.class,
		ID = 1,
		Label = "dY",
		POSITION = Position.LEFT,
		Location = 1,
		PackingType = PackingType.SINGLE,
		TAG = PortType.NUMBER) public Number PositionX_Input = 0;
	// The target indicator can be null while moduleUID is already set, so process looks it up by
	// UUID on first use.
	Module module;
	// Passed to withStartAction, so the Start output fires when the animation actually begins,
	// after any delay.
	Runnable StartAction = new Runnable()
	{
		@Override
		public void run()
		{
			triggerNext(Output_Trigger_ID_Start);
		}
	};
	// Passed to withEndAction, so the End output fires once the shift has finished.
	Runnable EndAction = new Runnable()
	{
		@Override
		public void run()
		{
			triggerNext(Output_Trigger_ID_End);
		}
	};
	
	public ViewProperties_SetPositionYBy_Module(Context context, ClassItem classItem)
	{
		super(context, model, classItem);
		Log.v(_TAG, "Create module");
		setRingColor(-16728876);
	}
	
	@Override
	protected void process(int ID)
	{
		Log.v(_TAG, "RUN_PROCESS > Trigger ID= " + ID);
		// Nothing happens until a frame has been confirmed, since moduleUID stays -1 before that,
		// or while the dY input is null.
		if (PositionX_Input == null || moduleUID == -1) return;
		if (module == null) module = findModule_By_FrameID(moduleUID);
		//
		onSetProcessInput();
		// Only the Set trigger (100) starts a shift; other IDs just run the input step.
		if (ID == Input_Trigger_ID)
		{
			// The model check skips a UUID that resolves to a module which is not an indicator.
			if (module != null && module.getModel() == ModuleModel.INDICATOR)
			{
				// translationYBy adds to the current vertical translation: with the view at 10 and
				// dY -4 it ends at 6, and a second Set takes it to 2.
				module.getFrontPanelView().getView().animate()
					.withStartAction(StartAction)
					.withEndAction(EndAction)
					.setStartDelay(mAnimationSetting.delay)
					.setDuration(mAnimationSetting.duration)
					.setInterpolator(mAnimationSetting.getInterpolator())
					.translationYBy(PositionX_Input.floatValue())
					.start();
			}
		}
	}
	
	@Override
	public void onSetProcessInput()
	{
		// Called by process before the trigger check, so whatever it loads is in place before the
		// delta is read.
		AUTO_INPUT_FROM_ANNOTATION();
	}
	
	@Override
	protected void onSetProcessOutput()
	{
		AUTO_OUTPUT_FROM_ANNOTATION();
	}
	
	@Override
	public void onInitializeSettingUI(View view, LinearLayout settingLayout, boolean usingForSetup)
	{
		Log.v(_TAG, "Setting > init_GUI_Setting");
		//
		frames_list.clear();
		SparseArray<Module> modules = this.getBackPanel().getAllModules();
		for (int i = 0; i < modules.size(); i++)
		{
			Module sub_module = modules.valueAt(i);
			if (sub_module.getModel() == ModuleModel.INDICATOR)
			{
				frames_list.add(sub_module);
			}
		}
		// Highlights the current target, which is still null if none was ever confirmed.
		this.getBackPanel().HighlightModules(module);
	}
	
	@Override
	public void onSettingActionConfirm()
	{
		Log.v(_TAG, "Setting > Setting_Action_Confirm");
		// With no selection, the previous target and moduleUID stay as they were.
		if (frameSelected == null) return;
		module = frameSelected;
		moduleUID = module.getUUID();
		this.getBackPanel().HighlightModules(module);
	}
	
	@Override
	public void onFrontPanelAdded(FrontPanel panel)
	{
		Log.v(_TAG, "ixFrontPanel > onFrontPanelAdded");
	}
	
	@Override
	public void onPrePlay()
	{
	
	}
	
	@Override
	public void onPlay()
	{
	
	}
	
	@Override
	public void onPause()
	{
	
	}
	
	@Override
	public void onStop()
	{
		if (module == null
			|| module.getFrontPanelView() == null
			|| module.getFrontPanelView().getView() == null) return;
		// The reset is posted to the view, and the null checks repeat inside because module or its
		// view may change before the runnable runs.
		module.getFrontPanelView().getView().post(new Runnable()
		{
			@Override
			public void run()
			{
				if (module == null
					|| module.getFrontPanelView() == null
					|| module.getFrontPanelView().getView() == null) return;
				// Animates to an absolute 0: after shifts of 5 and 5 the view returns to 0, not to
				// 5.
				module.getFrontPanelView().getView().animate().translationY(0f).start();
			}
		});
	}
	
	@Override
	public void onSettingActionCancel()
	{
	
	}
	
	@Override
	public void onSettingActionHelp()
	{
	
	}
	
	/**************************************************************************
	 Logic module
	 *************************************************************************/
	//Database
	private Module findModule_By_FrameID(int frameID)
	{
		// Looks the module up by the stored UUID; a null result makes process skip the shift.
		return findModule(frameID);
	}
	/**************************************************************************
	 End logic module
	 *************************************************************************/
	
}
