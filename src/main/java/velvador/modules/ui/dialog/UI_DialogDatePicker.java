/*
 * Any incoming trigger opens a system date picker preset to the current date. Choosing a date
 * stores it as epoch milliseconds in Output_Time, pushes the outputs, and fires trigger 200.
 * Cancelling the dialog fires nothing. mCalendar is shared between process and the listener and is
 * created fresh on each trigger.
 */
package velvador.modules.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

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
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.text.DateFormat;
import java.util.Calendar;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.Dialog.DatePicker", date = "2018", version = 1.f)
@NioTools(IconResource = "ic_icon_tools_ui_dialog_date", Category = ToolsCategory.UI, ToolsName = "auto")
@Voice(Matched = {"date dialog", "date picker"})
@HelpClass()
public class UI_DialogDatePicker extends com.nio.xcore.Module implements ixLifeCycle, ixSetting
{


	static final String TAG_LOG = UI_DialogDatePicker.class.getSimpleName();
	// Used both in the annotation below and in triggerNext, so the two must stay equal.
	static final int TRIGGER_OUT_SELECT_TIME = 200;

	private static final ModuleModel model = ModuleModel.MODULE;

	private static final int ICON = R.drawable.ic_icon_tools_ui_dialog_date;
	static final int NAME = R.string.Tools_Module_UI_Dialog_DatePicker_Name;


	@HelpPin(Note = "auto")
	@OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT_SELECT_TIME, Location = 2, POSITION = Position.RIGHT)
	Object trigger_out;

	// Stays null until a date has been chosen at least once, and is then autoboxed from a long.
	@HelpPin(Note = "auto")
	@OutputPin(Label = "Time", CLASS = Number.class, ID = 1, Location = 1, POSITION = Position.RIGHT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
	Number Output_Time;

	@HelpPin(Note = "auto")
	@InputTrigger(Label = "Show", ID = 100, Location = 1, POSITION = Position.LEFT)
	Object trig_in;


	Calendar mCalendar;

	public UI_DialogDatePicker(Context context, ClassItem item)
	{
		super(context, model, item);
	}

	// The trigger id is ignored, so every trigger opens a new dialog.
	@Override
	protected void process(int tigger_id)
	{

		onSetProcessInput();

		mCalendar = Calendar.getInstance();
		// The dialog starts on the year, month and day of the calendar just created, which is the
		// current local date.
		DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// DatePicker and Calendar both count months from zero, so monthOfYear passes
				// through unchanged (March arrives as 2). Hour, minute and second keep the moment
				// the dialog was opened, so the result is not midnight. For example, opening at
				// 14:30 and picking a date yields that date at 14:30 local time.
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, monthOfYear);
				mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				Log.d("MainActivity", "Selected date is " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(mCalendar.getTime()));

				// The output is set and pushed before triggerNext, so downstream modules read the
				// new time when they fire.
				Output_Time = mCalendar.getTimeInMillis();
				onSetProcessOutput();
				triggerNext(TRIGGER_OUT_SELECT_TIME);
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

		fromDatePickerDialog.show();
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
	public void onInitializeSettingUI(View SettingUI, LinearLayout ModuleTitleBar, boolean EditingMode)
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

	// Lifecycle hooks are empty, so the module keeps no state across play, pause or stop.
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

	}
}
