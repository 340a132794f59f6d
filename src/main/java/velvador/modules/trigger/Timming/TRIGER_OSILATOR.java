/*
 * Acts as a starter that fires its output trigger over and over at a fixed interval in
 * milliseconds while enabled. process, which onPlay calls with -1, cancels any running
 * java.util.Timer, checks the enable pin and the interval, then schedules a new repeating task.
 * The timer field is shared with onPause and onStop, which cancel it; the setting callbacks do
 * nothing. With the default 1000, triggers go out at 0, 1000, 2000 ms and so on, on the Timer's
 * own background thread.
 */
package velvador.modules.trigger.Timming;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.Timer;
import java.util.TimerTask;

import velvador.modules.trigger.R;

@NioPackage(date = "2017", name = "Module.Trigger.Oscillator", version = 1.0f, OldVersionNames = "TRIGER_OSILATOR")
@NioTools(
        IconResource = "tools_icon_timer_64",
        ToolsName = "Tools.Module.Trigger.Oscillator.Name",
        Category = ToolsCategory.Trigger_Controller)
@Voice(Matched = "osilator")
public class TRIGER_OSILATOR extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
	//STATIC CONST
	final static int TRIGGER_OUT = 200;
	/**
	 * STARTER model, where the other modules here use MODULE; together with onPlay this lets the
	 * oscillator run without an incoming trigger.
	 */
	final static ModuleModel model = ModuleModel.STARTER;
	final static int ICON = R.drawable.tools_icon_timer_64;
	final static int NAME = R.string.Tools_Module_Trigger_Oscillator_Name;
	// + ------------------------------------------ @InputTrigger ------------------------------------------------------
	@InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 3, POSITION = Position.LEFT)
	char trig_in;
	//+ ---------------------------------------- @OutputTrigger -------------------------------------------------------
	@OutputTrigger(ID = 200, Label = "TRIGGER_OUT", Location = 1, POSITION = Position.RIGHT)
	char trig_out;
	// + ----------------------------------------- @InputPin setting------------------------------------------------------
	@SettingValue(key = "interval")
	@InputPin(CLASS = Number.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
	@UI_Mini_NumberInput(Title = "Setting.Module.Trigger.Oscillator.InternalValue.Title", Hint = "Setting.Module.Trigger.Oscillator.InternalValue.Hint", Pos = 1)
	Number InternalValue = 1000;// 1 SEC default  only
	/**
	 * Enable pin; when it is false on a run, process stops any running oscillation and starts
	 * none.
	 */
	@InputPin(CLASS = Boolean.class, ID = 2, Label = "Enable", Location = 2, POSITION = Position.LEFT, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE)
	boolean inputEnable = true;
	//INTERNAL OBJECT
	Timer timer;

	public TRIGER_OSILATOR(Context context, ClassItem classItem) {
		super(context, model, classItem);
	}

	// +------------------------------------------ PROCESS -----------------------------------------------------------
	@Override
	protected void process(int parentModuleId) {
		onSetProcessInput();
		// The old Timer is cancelled first so that repeated runs never leave two schedules firing
		// at once; a cancelled Timer cannot take new tasks, hence the fresh Timer below.
		if (timer != null) {
			timer.cancel();
		}

		if (!inputEnable) {
			return;
		}

		// scheduleAtFixedRate rejects a period that is not positive, so zero or negative
		// intervals, and values such as 0.5 that intValue truncates to 0, leave the oscillator
		// idle.
		if (InternalValue.intValue() <= 0) {
			return;
		}
		timer = new Timer();
		// An initial delay of 0 fires the first trigger at once; fixed-rate timing counts each run
		// from the first start, so late runs are followed by catch-up runs rather than drifting.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Exceptions from triggerNext are swallowed, since an exception escaping a
				// TimerTask would end the Timer thread and stop all later ticks.
				try {
					triggerNext();
				} catch (Exception e) {
				}
			}
		}, 0, InternalValue.intValue());

	}

	@Override
	public void onSetProcessInput() {
		AUTO_INPUT_FROM_ANNOTATION();
	}

	@Override
	protected void onSetProcessOutput() {
		AUTO_OUTPUT_FROM_ANNOTATION();
	}

	@Override
	public void onPlay() {
		// Starting playback runs process directly, so oscillation begins without any input
		// trigger.
		process(-1);
	}

	@Override
	public void onPause() {
		// Pause only cancels; the next onPlay rebuilds the timer through process.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onStop() {
		if (timer != null) {
			timer.cancel();
			// purge clears the cancelled task out of the timer's queue.
			timer.purge();
		}
	}

    @Override
    public void onPrePlay() {

    }

	/**
	 * No custom setting view is built here, and the setting actions below are empty as well.
	 */
	@Override
	public void onInitializeSettingUI(View mTop, LinearLayout mBotton, boolean isInEdit) {

	}

	@Override
	public void onSettingActionCancel() {

	}

	@Override
	public void onSettingActionConfirm() {

	}

	@Override
	public void onSettingActionHelp() {

	}
}
