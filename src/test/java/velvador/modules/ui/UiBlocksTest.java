package velvador.modules.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.github.mikephil.charting.charts.BarChart;
import com.nio.core.ModuleInitializer;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.applet.adapters.PortTypeAdapter;
import com.nio.core.broadcasts.NotificationBroadcastReceiver;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.core.plugin.ModuleScanner;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.connector.tags.PortType;
import com.ui.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import velvador.modules.chart.Bar_Chart;
import velvador.modules.ui.button.UI_Button;
import velvador.modules.ui.notification.UI_Notification;
import velvador.modules.ui.progress.UI_LinearProgressBar;
import velvador.modules.ui.seekbar.UI_LinearSeekBar;

/** UI blocks loaded and run through the applet loader as the runtime does, driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class UiBlocksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static final String WIRE = "[{'cid':%d,'uuid':%d,'t':'%s','d':'Output'},[{'cid':%d,'uuid':%d,'t':'%s','d':'Input'}]]";

    /** Loads the applet, builds its front panel and starts it, in the order of the runtime page. */
    private AppletRuntime run(String modules, String paths, Class<?>... blocks) throws Exception {
        ModuleInitializer.initialize();
        PortTypeAdapter.map_portTypeInterfaces.put("TAG", (Class) PortType.class);
        for (Class<?> block : blocks) ModuleScanner.CLASSNAME_TRANSLATOR.put(block.getAnnotation(NioPackage.class).name(), block.getName());
        File file = File.createTempFile("applet", ".nio");
        Files.write(file.toPath(), ("{'meta':{'sheet-type':'percent-layout'},'modules':[" + modules + "],'paths':[" + paths + "]}").replace('\'', '"').getBytes());
        AppletRuntime applet = new AppletRuntime(file, context, null);
        FrontPanel panel = FrontPanelFactory.create(applet.mAppletFormat.getMotherFormat(), applet.getAppletMeta().layoutType, context);
        applet.initializeUi(panel.getFrontPanelPetitioner());
        panel.setRunMode(true);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(panel.getViewGroup());
        applet.prepare();
        applet.play();
        shadowOf(Looper.getMainLooper()).idle();
        return applet;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View view(AppletRuntime applet, int uid) {
        Module module = applet.map_modules.get(uid);
        return module.getFrontPanelView().getViewGroup();
    }

    @Test
    public void theSeekBarPassesItsValueToTheProgressBar() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.SeekBar'},{'UID':2,'name':'Module.UI.ProgressBar'}",
                String.format(WIRE, 1025, 1, "NUMBER", 1, 2, "NUMBER") + "," + String.format(WIRE, 1224, 1, "TRIGGER", 100, 2, "TRIGGER"),
                UI_LinearSeekBar.class, UI_LinearProgressBar.class);
        drag(find(view(applet, 1), SeekBar.class));
        RoundCornerProgressBar bar = find(view(applet, 2), RoundCornerProgressBar.class);
        assertEquals(40f, bar.getProgress(), 0.01f);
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
                String.format(WIRE, 1025, 1, "NUMBER", 2, 2, "NUMBER") + "," + String.format(WIRE, 1224, 1, "TRIGGER", 100, 2, "TRIGGER"),
                UI_LinearSeekBar.class, Bar_Chart.class);
        drag(find(view(applet, 1), SeekBar.class));
        BarChart chart = find(view(applet, 2), BarChart.class);
        for (int i = 0; i < 100 && chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() != 40f; i++) {
            Thread.sleep(20); // the chart block takes its values on a background thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(40f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
    }

    @Test
    public void aButtonPostsANotificationWhoseActionComesBackToTheApplet() throws Exception {
        AppletRuntime applet = run("{'UID':1,'name':'Module.UI.Button.Simple'},{'UID':2,'name':'Module.UI.Notification',"
                        + "'values':{'actions':[{'Name':'Open'}]}}",
                String.format(WIRE, 1125, 1, "TRIGGER", 100, 2, "TRIGGER"), UI_Button.class, UI_Notification.class);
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
}
