package velvador.modules.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.ExampleApplets.output;
import static velvador.modules.ExampleApplets.wire;
import static velvador.modules.Screens.find;
import static velvador.modules.Screens.until;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.standin.MapStandIn;
import com.lornenor.widget.circularprogressbar.CircularProgressBarWithIndicatorLine;
import com.lornenor.widget.gages.gauge.SpeedometerGauge;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.broadcasts.NotificationBroadcastReceiver;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.core.module2.ModuleLoader;
import com.nio.core.plugin.ModuleScanner;
import com.nio.xcore.Module;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.format.ModuleFormat;
import com.rm.freedrawview.FreeDrawView;
import com.ui.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowMapView;

import velvador.modules.ui.image.view.FillColor;
import velvador.modules.ui.map.GOOGLE_ADDMARKER;
import velvador.modules.ui.table.model.CellModel;

/** UI blocks loaded and run through the applet loader as the runtime does, driven through their views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class UiBlocksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads the applet, builds its front panel and starts it, in the order of the runtime page, once the app's start has registered the blocks. */
    private AppletRuntime run(String modules, String paths) throws Exception {
        until(() -> !ModuleScanner.Array_TOOLS_INTERNAL.isEmpty());
        File file = File.createTempFile("applet", ".nio");
        Files.write(file.toPath(), ("{'meta':{'sheet-type':'percent-layout'},'modules':[" + modules + "],'paths':[" + paths + "]}").replace('\'', '"').getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // the runtime page's context
        AppletRuntime applet = new AppletRuntime(file, activity, null);
        FrontPanel panel = FrontPanelFactory.create(applet.mAppletFormat.getMotherFormat(), applet.getAppletMeta().layoutType, activity);
        applet.initializeUi(panel.getFrontPanelPetitioner());
        panel.setRunMode(true);
        activity.setContentView(panel.getViewGroup());
        applet.prepare();
        applet.play();
        shadowOf(Looper.getMainLooper()).idle();
        return applet;
    }

    private static View view(AppletRuntime applet, int uid) {
        Module module = applet.map_modules.get(uid);
        return module.getFrontPanelView().getViewGroup();
    }

    @Test
    public void theSeekBarPassesItsValueToTheProgressBar() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.UI.ProgressBar'}",
                wire(1025, 1, "NUMBER", 1, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2));
        drag(find(view(applet, 1), SeekBar.class));
        RoundCornerProgressBar bar = find(view(applet, 2), RoundCornerProgressBar.class);
        assertEquals(40f, bar.getProgress(), 0.01f);
    }

    @Test
    public void theSeekBarValueShowsOnTheCircularProgressBar() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.UI.ProgressBar.Circle'}",
                wire(1025, 1, "NUMBER", 1, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2));
        drag(find(view(applet, 1), SeekBar.class));
        assertEquals(40, find(view(applet, 2), CircularProgressBarWithIndicatorLine.class).getProgress());
    }

    @Test
    public void theTabAndBottomNavigationIconsHaveTheIconSize() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Toolbar.Tab'},{'UID':2,'name':'Module.UI.Menu.BottomNavigation'}", "");
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density); // the blocks' icons are 24dp
        assertEquals(size, find(view(applet, 1), TabLayout.class).getTabAt(0).getIcon().getIntrinsicWidth());
        assertEquals(size, find(view(applet, 2), BottomNavigationView.class).getMenu().getItem(0).getIcon().getIntrinsicHeight());
    }

    /** The user moves the seek bar to 2/5 of its range and lets go. */
    private static void drag(SeekBar seekBar) {
        seekBar.setProgress(seekBar.getMax() * 2 / 5);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBarChartDrawsTheValueOnItsPin() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.Chart.Bar','values':{'sachem':[{'Name':'Level'}]}}",
                wire(1025, 1, "NUMBER", 2, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2));
        drag(find(view(applet, 1), SeekBar.class));
        BarChart chart = find(view(applet, 2), BarChart.class);
        until(() -> Math.abs(chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() - 40f) < 0.01f); // the chart block takes its values on a background thread
    }

    @Test
    public void theBarChartKeepsItsLimitLinesWhenSaved() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.Chart.Bar','values':{'sachem':[{'Name':'Level'}],'lms':[{'Name':'High','value':80}]}}", "");
        ModuleFormat saved = ModuleLoader.buildModuleFormat(applet.map_modules.get(1)); // as the applet is saved
        assertEquals(1, ((List<?>) saved.map_values.get("lms")).size());
    }

    @Test
    public void theBarTimeChartAddsOneBarPerValue() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.Chart.BarTime','values':{'sachem':[{'Name':'Level'}]}}",
                wire(1025, 1, "NUMBER", 2, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2));
        SeekBar seekBar = find(view(applet, 1), SeekBar.class);
        BarChart chart = find(view(applet, 2), BarChart.class);
        drag(seekBar);
        until(() -> chart.getData().getDataSetByIndex(0).getEntryCount() == 1);
        seekBar.setProgress(seekBar.getMax() / 5);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        until(() -> chart.getData().getDataSetByIndex(0).getEntryCount() >= 2);
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount()); // 40 then 20, each once
        assertEquals(20f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
    }

    @Test
    public void theGaugeStatusUpdateSwitchesTheIconOfAnIndicatorAfterADisabledOne() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.Trigger.Starter'},{'UID':2,'name':'Module.Constant.Boolean','values':{'value':true}},"
                        + "{'UID':3,'name':'Module.UI.Gage','values':{'Ind':[{'Enable':false},{'Enable':true}]}}",
                wire(1224, 1, "TRIGGER", 110, 3) + "," + wire(1025, 2, "BOOLEAN", 11, 3)); // the second indicator's pin and the update trigger
        SpeedometerGauge gauge = find(view(applet, 3), SpeedometerGauge.class);
        until(() -> gauge.getListIcons().get(0).ON); // its icon is the gauge's only one
    }

    @Test
    public void aButtonPostsANotificationWhoseActionComesBackToTheApplet() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Button.Simple'},{'UID':2,'name':'Module.UI.Notification',"
                        + "'values':{'actions':[{'Name':'Open'}]}}",
                wire(1125, 1, "TRIGGER", 100, 2));
        find(view(applet, 1), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).actions);
        Intent action = shadowOf(shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), action.getComponent().getClassName());
        new NotificationBroadcastReceiver().onReceive(context, action);
        assertEquals(0, shadowOf(manager).size()); // the block took the action and closed its notification
    }

    @Test
    public void aNotificationWithSoundAndVibrationGoesOnAChannelThatGivesThem() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Button.Simple'},{'UID':2,'name':'Module.UI.Notification','values':{'sound':true,'vibrate':true}}",
                wire(1125, 1, "TRIGGER", 100, 2));
        find(view(applet, 1), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId());
        assertTrue(channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT && channel.getSound() != null && channel.shouldVibrate());
    }

    @Test
    public void theReplyToEachOfTwoMessageNotificationsComesBackToItsOwnBlock() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Button.Simple'},{'UID':2,'name':'Module.UI.Notification.Message','values':{'title':'A'}},"
                        + "{'UID':3,'name':'Module.UI.Notification.Message','values':{'title':'B'}}",
                wire(1125, 1, "TRIGGER", 100, 2, 100, 3));
        find(view(applet, 1), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) { // the user answers each conversation with its own title
            Notification.Action send = n.actions[n.actions.length - 1];
            Intent reply = shadowOf(send.actionIntent).getSavedIntent();
            Bundle text = new Bundle();
            text.putCharSequence(send.getRemoteInputs()[0].getResultKey(), n.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE));
            android.app.RemoteInput.addResultsToIntent(send.getRemoteInputs(), reply, text);
            new NotificationBroadcastReceiver().onReceive(context, reply);
        }
        assertEquals("A", output(applet, 2, 1));
        assertEquals("B", output(applet, 3, 1));
    }

    @Test
    public void aDrawingOnThePaintViewIsScaledAndShownInTheBitmapView() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.View.Paint','param':{'idx':0,'xp':0,'yp':0,'wp':1,'hp':0.5}},"
                        + "{'UID':2,'name':'Module.Constant.Number','values':{'value':2}},{'UID':3,'name':'Module.Image.Transform.Scale'},"
                        + "{'UID':4,'name':'Module.UI.View.Bitmap','param':{'idx':1,'xp':0,'yp':0.5,'wp':1,'hp':0.5}}",
                wire(1025, 1, "BITMAP", 1, 3) + "," + wire(1224, 1, "TRIGGER", 100, 3) + ","
                        + wire(1025, 2, "NUMBER", 2, 3) + "," + wire(1025, 3, "BITMAP", 1, 4) + ","
                        + wire(1224, 3, "TRIGGER", 100, 4));
        FreeDrawView pad = find(view(applet, 1), FreeDrawView.class);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 40, 0));
        ImageView shown = find(view(applet, 4), ImageView.class);
        until(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(pad.getWidth() / 2, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth()); // scale 2 halves it
    }

    @Test
    public void theBrushSizeTypedOnThePaintViewBecomesThePenWidth() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.View.Paint'}", "");
        ViewGroup menu = (ViewGroup) find(view(applet, 1), FillColor.class).getParent();
        menu.getChildAt(3).performClick(); // the brush button, after undo, clear and colour
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText("25");
        ArrayList<View> ok = new ArrayList<>();
        dialog.findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertEquals(25f, find(view(applet, 1), FreeDrawView.class).getPaintWidth(), 0.01f);
    }

    @Test
    public void theItemPickedInAListDialogGoesToTheTextView() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Button.Simple'},{'UID':2,'name':'Module.UI.Dialog.List',"
                        + "'values':{'list':[{'Name':'Red'},{'Name':'Green'}]}},{'UID':3,'name':'Module.UI.TextView'}",
                wire(1125, 1, "TRIGGER", 100, 2) + "," + wire(1028, 2, "STRING", 1, 3) + ","
                        + wire(1226, 2, "TRIGGER", 100, 3));
        find(view(applet, 1), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        TextView text = find(view(applet, 3), TextView.class);
        until(() -> "Green".contentEquals(text.getText()));
        assertEquals("Green", text.getText().toString());
    }

    @Test
    public void cancellingThePictureCropSaysSoAndLetsThePictureBeEditedAgain() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Button.Simple'},{'UID':2,'name':'Module.Constant.String','values':{'value':'file:///sdcard/photo.png'}},"
                        + "{'UID':3,'name':'Module.UI.Dialog.Photo.Edith'}",
                wire(1125, 1, "TRIGGER", 100, 3) + "," + wire(1025, 2, "STRING", 1, 3));
        find(view(applet, 1), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity page = (Activity) applet.map_modules.get(3).getContext();
        int request = shadowOf(page).getNextStartedActivityForResult().requestCode; // the crop screen
        assertTrue(ActivityResultRepository.onReceiveResult(request, Activity.RESULT_CANCELED, null)); // the user backs out of it
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        assertFalse(ActivityResultRepository.onReceiveResult(request, Activity.RESULT_CANCELED, null)); // the block let go of the result
    }

    @Test
    public void aValueFromAStarterThatPlaysBeforeTheTextViewIsShown() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.Trigger.Starter'},{'UID':2,'name':'Module.Constant.String','values':{'value':'early'}},{'UID':3,'name':'Module.UI.TextView'}",
                wire(1224, 1, "TRIGGER", 100, 3) + "," + wire(1025, 2, "STRING", 1, 3));
        TextView text = find(view(applet, 3), TextView.class);
        until(() -> "early".contentEquals(text.getText()));
        assertEquals("early", text.getText().toString());
    }

    @Test
    public void theRadioGroupPassesOnTheIndexItWasGiven() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.Trigger.Starter'},{'UID':2,'name':'Module.Constant.Number','values':{'value':2}},{'UID':3,'name':'Module.UI.RadioGroup'}",
                wire(1224, 1, "TRIGGER", 100, 3) + "," + wire(1025, 2, "NUMBER", 1, 3));
        assertEquals(2, ((Number) output(applet, 3, 1)).intValue());
    }

    @Test
    public void aRowBuiltFromTheSeekBarValueIsAddedToTheJsonTable() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.Json.Builder','values':{'list':[{'name':'age','tag':'NUMBER'}]}},"
                        + "{'UID':3,'name':'Module.UI.TableView.Json','values':{'list':[{'title':'Age','path':'age','type':'NUMBER'}]}}",
                wire(1025, 1, "NUMBER", 1, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2) + ","
                        + wire(1025, 2, "JSON", 2, 3) + "," + wire(1125, 2, "TRIGGER", 101, 3));
        drag(find(view(applet, 1), SeekBar.class));
        TableView table = find(view(applet, 3), TableView.class);
        until(() -> !table.getAdapter().getCellItems().isEmpty());
        assertEquals(40, ((Number) ((CellModel) table.getAdapter().getCellItem(0, 0)).getData()).intValue());
    }

    @Test
    public void aRowHeaderClickSelectsTheRowsCellsUntilACellIsClicked() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.Json.Builder','values':{'list':[{'name':'age','tag':'NUMBER'}]}},"
                        + "{'UID':3,'name':'Module.UI.TableView.Json','values':{'list':[{'title':'Age','path':'age','type':'NUMBER'}]}}",
                wire(1025, 1, "NUMBER", 1, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2) + ","
                        + wire(1025, 2, "JSON", 2, 3) + "," + wire(1125, 2, "TRIGGER", 101, 3));
        drag(find(view(applet, 1), SeekBar.class));
        drag(find(view(applet, 1), SeekBar.class));
        TableView table = find(view(applet, 3), TableView.class);
        until(() -> table.getAdapter().getCellItems().size() == 2);
        android.view.ViewGroup grid = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0);
        android.view.ViewGroup row0 = (android.view.ViewGroup) grid.getChildAt(1), row1 = (android.view.ViewGroup) grid.getChildAt(2); // after the column headers
        row1.getChildAt(0).performClick(); // the second row's header
        assertEquals(true, row1.getChildAt(1).isSelected());
        row0.getChildAt(1).performClick(); // a cell of the first row
        assertEquals(false, row1.getChildAt(1).isSelected());
        assertEquals(true, row0.getChildAt(1).isSelected());
    }

    @Test
    @Config(shadows = {ShadowMapView.class, ShadowMapView.ShadowGoogleMap.class, ShadowMapView.ShadowUiSettings.class, ShadowMapView.ShadowMarker.class, ShadowMapView.ShadowCameraUpdateFactory.class})
    public void markersMadeFromTheSeekBarValueAreAddedToTheMapAndTheClearBlockTakesThemOff() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.UI.Map.Marker.New'},"
                        + "{'UID':3,'name':'Module.UI.Map.Marker.Add'},{'UID':4,'name':'Module.UI.Map'},"
                        + "{'UID':5,'name':'Module.UI.Button.Simple'},{'UID':6,'name':'Module.UI.Map.Marker.Clear'}",
                wire(1025, 1, "NUMBER", 1, 2) + "," + wire(1224, 1, "TRIGGER", 100, 2) + ","
                        + wire(1025, 2, "EXTERNAL_TYPE", 2, 3) + "," + wire(1125, 2, "TRIGGER", 100, 3) + ","
                        + wire(1025, 4, "MAP", 1, 3, 1, 6) + ","
                        + wire(1125, 5, "TRIGGER", 100, 6));
        drag(find(view(applet, 1), SeekBar.class));
        Object first = applet.map_modules.get(3).getOutputValueFromDataMap(1); // the add block's MARKER output
        drag(find(view(applet, 1), SeekBar.class));
        assertNotNull(first); // each add hands on the marker it just added, not the one before it
        assertNotSame(first, applet.map_modules.get(3).getOutputValueFromDataMap(1));
        MapStandIn map = ShadowMapView.standIn(((GOOGLE_ADDMARKER) applet.map_modules.get(3)).mMap); // the map the map block gave
        assertEquals(2, map.markers.size());
        assertEquals(40.0, map.markers.get(1).getPosition().latitude, 0.01);
        find(view(applet, 5), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, map.markers.size());
    }
}
