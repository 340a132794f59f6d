/*
 * Fires the module's output trigger at a chosen start time, either once or repeatedly at a fixed
 * period, using a single-thread scheduler. A Set trigger or onPlay runs process, which reads the
 * pins, cancels any pending schedule and, if enabled, schedules triggerNext again. The start value
 * is used as epoch milliseconds, and the period is counted in the unit chosen by the timeUnit
 * setting and converted to milliseconds. onPause and onStop cancel the pending schedule held in
 * future, which is the only state these callbacks share with process.
 */
package velvador.modules.trigger.Timming;

import android.content.Context;
import android.util.Log;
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
import com.nio.xcore.annotation.ui.UI_RadioGroup;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import velvador.modules.trigger.R;

@NioPackage(date = "1018", name = "Module.Trigger.Oscillator.AtSpecificTime", version = 1)
@Voice(Matched = "at time")
@NioTools(Category = ToolsCategory.Trigger_Controller, IconResource = "ic_icon_tools_trigger_schadule_time", ToolsName = "Trigger at specific time")
public class TriggerAtSpecificTime extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    static final ModuleModel model = ModuleModel.STARTER;
    static final int ICON = R.drawable.ic_icon_tools_trigger_schadule_time;
    static final int NAME = R.string.Tools_Module_Trigger_Oscillator_Name;
    static final int TRIGGER_OUT = 200;
    /**
     * The values stored by the Time unit radio group, which getTimeUnit maps to TimeUnit
     * constants.
     */
    static final int DAYS = 0, HOURS = 1, MINUTES = 2, SECONDS = 3, MILLISECONDS = 4;
    @InputTrigger(ID = 100, Label = "Set", Location = 4, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 1, POSITION = Position.RIGHT)
    char trig_out;

    /**
     * When wired, overrides defaultPeriodTime; the value is read in the unit selected by timeUnit.
     */
    @InputPin(ID = 2, CLASS = Number.class, Label = "Minuets", Location = 2, POSITION = Position.LEFT, TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE)
    Number inputPeriodTime;
    /**
     * When wired, overrides defaultStartTime; the value is taken as epoch milliseconds.
     */
    @InputPin(ID = 1, CLASS = Number.class, Label = "Hours", Location = 1, POSITION = Position.LEFT, TAG = PortType.NUMBER,
            PackingType = PackingType.SINGLE)
    Number inputStartTime;

    /**
     * When false, process cancels the pending schedule and schedules nothing, so a Set trigger
     * with Enable false stops the timer.
     */
    @InputPin(ID = 3, CLASS = Boolean.class, Label = "Enable", Location = 3, POSITION = Position.LEFT, TAG = PortType.BOOLEAN,
            PackingType = PackingType.SINGLE)
    boolean inputEnable = true;

    /**
     * With the default 0 the target time is the epoch, so the delay is clamped to zero and the
     * first firing is immediate.
     */
    @UI_Mini_NumberInput(Pos = 1, Title = "Start time", Hint = "Default is 0", SpecialFeature = 1)
    @SettingValue(key = "start-time")
    Number defaultStartTime = 0;

    /**
     * Chooses between scheduleAtFixedRate and a one-shot schedule in process.
     */
    @UI_Switch(Pos = 2, Title = "Is periodic?")
    @SettingValue(key = "period-enable")
    boolean enablePeriodic = true;

    @UI_Mini_NumberInput(Pos = 3, Title = "Period interval", Hint = "Default is 1 minuet")
    @SettingValue(key = "period-time")
    Number defaultPeriodTime = 1;

    @UI_RadioGroup(Pos = 4, Title = "Time unit", ListCaptions = {"DAYS", "HOURS", "MINUTES", "SECONDS", "MILLISECONDS"}, ListValues = {DAYS, HOURS, MINUTES, SECONDS, MILLISECONDS})
    @SettingValue(key = "time-unit")
    int timeUnit = MINUTES;

    /**
     * Handle of the currently scheduled task; process replaces it, and onPause and onStop cancel
     * it.
     */
    ScheduledFuture<?> future;

    /**
     * One thread runs every firing, so triggerNext calls happen off the caller's thread and
     * fixed-rate runs never overlap each other.
     */
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public TriggerAtSpecificTime(Context context, ClassItem thisModuleInfo) {
        super(context, model, thisModuleInfo);
    }

    @Override
    protected void process(int TriggerID) {
        onSetProcessInput();
        // Cancelling first means each new Set trigger replaces the old schedule instead of adding
        // a second one; cancel(true) also interrupts a firing that is running.
        if (future != null)
            if (!future.isDone() && !future.isCancelled()) {
                try {
                    future.cancel(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        if (!inputEnable)
            return;
        try {
            // The pin value wins over the setting, e.g. pin unwired and setting 1 gives period 1.
            long period = (inputPeriodTime != null) ? inputPeriodTime.longValue() : defaultPeriodTime.longValue();
            Date targetTime = new Date(((inputStartTime != null) ? inputStartTime : defaultStartTime).longValue());

            // Period time has set invalid value
            if (period <= 0)
                return;

            // The remaining time is kept in milliseconds, and the period is converted from the
            // selected unit into milliseconds, so the first firing lands on the requested time.
            long calculatedDelay = targetTime.getTime() - System.currentTimeMillis();
            // If target time is past
            if (calculatedDelay < 0)
                calculatedDelay = 0;

            // Example: period 5 with timeUnit MINUTES gives toMillis(5) = 300000 ms between
            // firings, the first one after calculatedDelay.
            if (enablePeriodic) {
                future = scheduler.scheduleAtFixedRate(new Runnable() {

                    public void run() {
                        triggerNext();
                    }
                }, calculatedDelay, getTimeUnit().toMillis(period), TimeUnit.MILLISECONDS);
            } else {
                // Non-periodic mode fires once after the delay; the future is then done, so later
                // cancel checks skip it.
                future = scheduler.schedule(new Runnable() {
                    public void run() {
                        triggerNext();
                    }
                }, calculatedDelay, TimeUnit.MILLISECONDS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPrePlay() {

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
        Log.e("aaaaaaaaaaa", "onPlay");
        // process ignores the trigger ID, so -1 only marks a call from play rather than from a
        // pin.
        process(-1);
    }

    @Override
    public void onPause() {
        // Only the scheduled task is cancelled; the scheduler stays alive, so a later onPlay can
        // schedule on it again.
        if (future != null)
            if (!future.isDone() && !future.isCancelled()) {
                try {
                    future.cancel(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }

    @Override
    public void onStop() {
        if (future != null)
            if (!future.isDone() && !future.isCancelled()) {
                try {
                    future.cancel(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }

    /**
     * The unit the period is counted in. Unknown timeUnit values fall back to milliseconds.
     */
    private TimeUnit getTimeUnit() {
        // Example: timeUnit 2 gives TimeUnit.MINUTES.
        switch (timeUnit) {
            case DAYS:
                return TimeUnit.DAYS;
            case HOURS:
                return TimeUnit.HOURS;
            case MINUTES:
                return TimeUnit.MINUTES;
            case SECONDS:
                return TimeUnit.SECONDS;
            case MILLISECONDS:
                return TimeUnit.MILLISECONDS;
            default:
                return TimeUnit.MILLISECONDS;
        }
    }

    @Override
    public void onSettingActionConfirm() {
    }

    @Override
    public void onSettingActionCancel() {
        // Do nothing
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout sheetView, boolean isInAddingNewConfiguration) {
    }
}
