/*
 * Holds back a trigger for a set number of milliseconds and then passes it on, acting as a
 * restartable one-shot timer. process reads the delay, cancels any countdown still pending and
 * starts a new one whose finish callback publishes outputs and fires the next trigger. The single
 * mCountDownTimer field is shared by process and the pause and stop callbacks, which cancel it.
 * Because each trigger restarts the wait, with a 1000 ms delay, triggers at 0 ms and 600 ms
 * produce one output at about 1600 ms.
 */
package velvador.modules.trigger.Timming;

import android.content.Context;
import android.os.CountDownTimer;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.trigger.R;

@NioPackage(name = "Module.Trigger.Delayed", date = "2017", version = 1.0f, OldVersionNames = "DELAY")
@NioTools(
		IconResource = "tools_icon_wait_64",
		ToolsName = "Tools.Module.Trigger.Delayed.Name",
		Category = ToolsCategory.Trigger_Controller)
@Voice(
		Matched = {
				"delay",
				"wait"
		}
)
public class DELAY extends com.nio.xcore.Module implements ixLifeCycle {
    //STATIC CONST
    final static int TRIGGER_OUT = 200;
    final static ModuleModel model = ModuleModel.MODULE;
    final static int ICON = R.drawable.tools_icon_wait_64;
    final static int NAME = R.string.Tools_Module_Trigger_Delayed_Name;
    // + ------------------------------------------ @InputTrigger ------------------------------------------------------
    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trig_in;
    //+ ---------------------------------------- @OutputTrigger -------------------------------------------------------
    @OutputTrigger(ID = 200, Label = "TRIGGER_OUT", Location = 1, POSITION = Position.RIGHT)
    char trig_out;
    // + ----------------------------------------- @InputPin setting ------------------------------------------------------
    @SettingValue(key = "Delay")
    @InputPin(CLASS = Number.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    @UI_NumberPicker(Title = "Setting.Module.Trigger.Delayed.Delay_Value.Title", Pos = 1, IconName = "gmd-timelapse")
    Number Delay_Value = 1000;
    //INTERNAL OBJECT
    CountDownTimer mCountDownTimer;

    //CONSTRUCTOR
    public DELAY(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    // +------------------------------------------ PROCESS -----------------------------------------------------------
    @Override
    protected void process(int parentModuleId) {
        onSetProcessInput();
        // Cancelling the earlier countdown means only the newest trigger in a burst gets through;
        // without it each trigger would fire its own delayed output.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // intValue truncates the delay to whole milliseconds, so 1500.9 becomes 1500; the tick
        // interval equals the whole delay, and onTick does nothing, since only the finish callback
        // matters.
        mCountDownTimer = new CountDownTimer(Delay_Value.intValue(), Delay_Value.intValue()) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Outputs are published and the next module triggered only here, when the
                // countdown completes, not in process itself.
                onSetProcessOutput();
                triggerNext();
            }
        }.start();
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
    }

    @Override
    public void onPause() {
        // Pausing drops a pending delayed trigger entirely; onPlay is empty, so the wait is not
        // resumed afterwards.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        // Stopping likewise cancels any countdown in flight, so no trigger fires after the stop.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onPrePlay() {
    }
}
