/*
 * Opens a 24-hour time picker when the Show trigger fires. Once the user sets a time, the time
 * goes out on the Time output as epoch milliseconds and the output trigger fires. process makes a
 * fresh Calendar in mCalendar and seeds the picker with its current hour and minute; the listener
 * writes the chosen hour and minute back into that Calendar. The listener then sets Output_Time
 * and calls onSetProcessOutput before triggerNext, so the output step happens before the trigger
 * goes out.
 */
package velvador.modules.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.text.DateFormat;
import java.util.Calendar;

import velvador.modules.ui.R;

import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.NUMBER;

@NioPackage(
        name = "Module.UI.Dialog.TimePicker",
        version = 1.f,
        date = "2018")
@NioTools(
        IconResource = "ic_icon_tools_ui_dialog_time",
        Category = ToolsCategory.UI,
        ToolsName = "auto")
@Voice(Matched = {"date dialog", "date picker"})
@HelpClass
public class UI_DialogTimePicker extends Module implements ixLifeCycle, ixSetting{

    static final String TAG_LOG = "UI_DialogTimePicker";

    private static final ModuleModel model = MODULE;
    private static final int ICON = R.drawable.ic_icon_tools_ui_dialog_time;
    static final int NAME = R.string.Tools_Module_UI_Dialog_TimePicker_Name;

    //trigger input pins |-----

    @HelpPin(Note = "auto")
    @InputTrigger(
            Label = "Show",
            POSITION = LEFT,
            Location = 1,
            ID = 100
    )
    Object trig_in;

    //output pins |-----

    static final int TRIGGER_OUT_SELECT_TIME = 200;
    @HelpPin(Note = "auto")
    @OutputTrigger(
            Label = "TRIGGER_OUT",
            POSITION = RIGHT,
            Location = 2,
            ID = TRIGGER_OUT_SELECT_TIME
    )
    Object trigger_out;

    // Holds the epoch milliseconds of the picked time on the day the dialog was opened. It is only
    // assigned in the listener, so it keeps its previous value until a time is confirmed.
    @HelpPin(Note = "auto")
    @OutputPin(
            TAG = NUMBER,
            POSITION = RIGHT,
            CLASS = Number.class,
            ID = 1,
            Label = "Time",
            Location = 1,PackingType = SINGLE
    )
    Number Output_Time;

    // Replaced on every process call and read by the listener when a time is set.
    Calendar mCalendar;

    public UI_DialogTimePicker(Context context, ClassItem item) {
        super(context, model, item);
    }

    // The pin argument is not inspected, so every call opens a new picker.
    @Override
    protected void process(int pin) {
        onSetProcessInput();

        // Holds the current date and time; it seeds the picker and also supplies the date, seconds
        // and milliseconds of the result.
        mCalendar = Calendar.getInstance();

        TimePickerDialog mTimePicker = new TimePickerDialog(
                getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Only the hour and minute change; for example, if the picker opened at
                // 09:15:42.300 and the user sets 14:05, the Calendar becomes 14:05:42.300 on the
                // same day.
                mCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                mCalendar.set(Calendar.MINUTE, selectedMinute);
                Log.d("MainActivity",
                        "Selected time is " + DateFormat.getTimeInstance(DateFormat.SHORT)
                                .format(mCalendar.getTime()));

                // This value is assigned before onSetProcessOutput and triggerNext, so the new
                // time is already set when the output step and the trigger run.
                Output_Time = mCalendar.getTimeInMillis();
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_SELECT_TIME);
            }
        },
                mCalendar.get(Calendar.HOUR_OF_DAY), // Initial hour selection
                mCalendar.get(Calendar.MINUTE), // Initial minute selection
                true // Is 24 hour view
        );

        // Cancelling the picker does not call onTimeSet, so in that case neither Output_Time nor
        // the trigger changes.
        mTimePicker.show();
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

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onInitializeSettingUI(View SettingView, LinearLayout SettingLayout, boolean bNew) {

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
