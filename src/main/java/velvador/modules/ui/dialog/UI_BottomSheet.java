/*
 * Shows another applet's front panel inside a bottom-sheet dialog when the Show trigger fires. It
 * fires Opened when the dialog appears and Closed when it is dismissed. The applet comes from the
 * Input_AppletInstance pin, and nothing happens while that pin is null. KeepAliveView decides
 * whether the applet's panel is reloaded on every show or reused. ViewGroupContainer and
 * BuggyAndroidViewHelper carry view state from one show to the next. The lifecycle and setting
 * callbacks are empty.
 */
package velvador.modules.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@SuppressWarnings("NullableProblems")
@NioPackage(date = "2018", name = "Module.UI.Dialog.BottomSheet", version = 1.f)
@NioTools(IconResource = "ic_icon_tools_bottomsheet", ToolsName = "Dialog/Bottom sheet", Category = ToolsCategory.UI)
@Voice(Matched = {"Bottom sheet"})
public class UI_BottomSheet extends com.nio.xcore.Module implements ixLifeCycle, ixSetting
{


	static final String TAG_LOG = UI_BottomSheet.class.getSimpleName();

	// These ids must match the annotation ids below. process dispatches on TRIGGER_ID_SHOW, and
	// the dialog listeners pass the two output ids to triggerNext.
	static final int TRIGGER_ID_SHOW = 100;
	static final int TRIGGER_OUT_ID_OPENED = 110;
	static final int TRIGGER_OUT_ID_CLOSED = 111;

	static ModuleModel model = ModuleModel.MODULE;
	static final int ICON = R.drawable.ic_icon_tools_bottomsheet;
	static final String NAME = "Dialog/Bottom sheet";

	@InputTrigger(Label = "Show", ID = TRIGGER_ID_SHOW, Location = 2, POSITION = Position.LEFT)
	char inTrigger_show;

	@OutputTrigger(Label = "Opened", ID = TRIGGER_OUT_ID_OPENED, Location = 1, POSITION = Position.RIGHT)
	char out_trigger_opened;


	@OutputTrigger(Label = "Closed", ID = TRIGGER_OUT_ID_CLOSED, Location = 2, POSITION = Position.RIGHT)
	char out_trigger_closed;

	@HelpPin(Note = "auto")
	@InputPin(Label = "Applet", CLASS = AppletInstanceInterface.class,
			  ID = 1, Location = 1, POSITION = Position.LEFT, TAG = PortType.APPLET_INSTANCE,
			  PackingType = PackingType.SINGLE)
	AppletInstanceInterface Input_AppletInstance;


	// Applied as the container's background on every show, replacing whatever background the
	// applet's panel had.
	@SettingValue(key = "dialog-color")
	@UI_Mini_ColorPicker_Fill(Title = "Card color", Pos = 2)
	int DialogBackgrounddColor = Color.WHITE;


	// When false, the applet's front panel is reloaded and a new helper view is created on every
	// show. When true, both are reused while they exist.
	@SettingValue(key = "keep-alive")
	@UI_Switch(Title = "Keep alive view", Pos = 3)
	boolean KeepAliveView = false;


	// Ring color given to the base class in the constructor.
	static final int backgroundColor = 0xFF009688;


	public UI_BottomSheet(Context context, ClassItem item)
	{
		super(context, model, item);
		setRingColor(backgroundColor);


	}

	// Inputs are read first so that Input_AppletInstance reflects the current connection. Trigger
	// ids other than TRIGGER_ID_SHOW are ignored.
	@Override
	protected void process(int tigger_id)
	{
		Log.v(TAG_LOG, "UID_TRIGGER_MASTER:" + tigger_id);

		onSetProcessInput();

		if (Input_AppletInstance == null)
			return;


		switch (tigger_id)
		{
			case TRIGGER_ID_SHOW:
				ShowBottomSheet();
				break;

		}


	}

	@Override
	public void onSetProcessInput()
	{
		super.onSetProcessInput();

	}

	@Override
	protected void onSetProcessOutput()
	{
		super.onSetProcessOutput();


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


	// Resolves the view to show, detaches it from any previous parent, colors it, and then shows
	// it in a new dialog with open and close listeners.
	private void ShowBottomSheet()
	{

		// Without keep-alive, the panel is reloaded and the helper replaced on every call.
		if (!KeepAliveView)
		{
			Input_AppletInstance.loadFrontPanel(false);
			BuggyAndroidViewHelper = new View(getContext());
		}
		else
		{
			// With keep-alive, the panel is loaded only when none exists yet, and the helper is
			// created only when missing, so the same helper is reused across shows.
			if (Input_AppletInstance.getFrontPanel() == null)
			{
				Input_AppletInstance.loadFrontPanel(false);
				BuggyAndroidViewHelper = new View(getContext());
			}
			if (BuggyAndroidViewHelper == null)
				BuggyAndroidViewHelper = new View(getContext());
		}


		// Cleared so that a container from an earlier show is not reused when the applet now has
		// no front panel.
		ViewGroupContainer = null;


		if (Input_AppletInstance.getFrontPanel() != null)
		{
			ViewGroupContainer = Input_AppletInstance.getFrontPanel().getViewGroup();
		}


		// Fallback placeholder, so the dialog always has content even when the applet offers no
		// view group.
		if (ViewGroupContainer == null)
		{
			TextView tv = new TextView(getContext());
			tv.setText("No view available!");
			ViewGroupContainer = new FrameLayout(getContext());
			ViewGroupContainer.addView(tv);
		}


		final BottomSheetDialog dialog = new BottomSheetDialog(getContext());


		// A View can have only one parent, and setContentView would throw IllegalStateException if
		// the container were still attached to a previous dialog or layout.
		if (ViewGroupContainer.getParent() != null)
		{
			((ViewGroup) ViewGroupContainer.getParent()).removeView(ViewGroupContainer);

		}

		ViewGroupContainer.setBackgroundColor(DialogBackgrounddColor);


		dialog.setContentView(ViewGroupContainer);


		// Fires Opened first, then adds the helper to the container. The parent check stops a
		// helper that is still attached from a previous show from being added twice.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
								 {
									 @Override
									 public void onShow(DialogInterface dialog)
									 {
										 triggerNext(TRIGGER_OUT_ID_OPENED);
										 Log.v(TAG_LOG, "TRIGGER_OUT_ID_OPENED");

										 // attach the helper view to the container once the sheet is shown
										 if (BuggyAndroidViewHelper.getParent() == null)
											 ViewGroupContainer.addView(BuggyAndroidViewHelper);

									 }
								 }
		);


		// Runs whenever the dialog is dismissed, however that happens, and fires the Closed output
		// trigger.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				triggerNext(TRIGGER_OUT_ID_CLOSED);
				Log.v(TAG_LOG, "TRIGGER_OUT_ID_CLOSED");
			}
		});
		dialog.show();


	}

	// Lifecycle hooks are empty, so play, pause and stop do not affect an open dialog.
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

	// Both fields persist between calls. ViewGroupContainer is reassigned on every show, while the
	// helper survives between shows in keep-alive mode.
	ViewGroup ViewGroupContainer;
	View BuggyAndroidViewHelper;
}
