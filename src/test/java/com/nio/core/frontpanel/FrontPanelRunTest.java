package com.nio.core.frontpanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.DORRARO.runtime.DBRuntimeFile;
import com.nio.core.frontpanel.mega.constraint.ConstraintDrawer;
import com.nio.core.frontpanel.mega.frames.FrameLinearVertical;
import com.nio.core.frontpanel.mega.frames.tools.FrameToolsHelper;
import com.nio.core.module.empty.EmptyModule;
import com.nio.xcore.module.ClassItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

import nio.runtime.FullscreenActivity_NioFile;
import nio.runtime.RuntimeActivityExternalIntent;
import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;


/**
 * Example applets opened full screen as the app opens them: the blocks are run and the front panel
 * (each layout) shows the TextView block with the computed sum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowGifInfoHandle.class})
public class FrontPanelRunTest {
    private static final String EXAMPLES = "src/main/assets/examples/";

    @Test
    public void everyLayoutShowsTheBlocksViews() throws Exception {
        // percent, mother page (the default: no sheet-type), scroll and free layouts
        for (String example : new String[]{"sum.nio", "sum_mother.nio", "sum_scroll.nio", "sum_free.nio"})
            assertEquals(example, "5.0", shownText(open(example)));
    }

    @Test
    public void appletInsideAppletTakesAndGivesValuesThroughItsPorts() throws Exception {
        // 2 goes in through PORT_IN, the inner applet adds 3, PORT_OUT gives the sum back
        assertEquals("5.0", shownText(open("applet_instance.nio")));
    }

    @Test
    public void directLinkCarriesTheAppletText() throws Exception {
        String text = new String(Files.readAllBytes(new File(EXAMPLES + "sum.nio").toPath()), "UTF-8");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nioapplet://direct/" + URLEncoder.encode(text, "UTF-8")));
        Activity handler = Robolectric.buildActivity(RuntimeActivityExternalIntent.class, link).setup().get();
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            started = shadowOf(handler).getNextStartedActivity();
        }
        assertEquals(FullscreenActivity_NioFile.class.getName(), started.getComponent().getClassName());
        assertEquals("5.0", shownText(Robolectric.buildActivity(FullscreenActivity_NioFile.class, started).setup().get()));
    }

    @Test
    public void aLinkWithALonePercentSignIsClosedWithoutACrash() throws Exception {
        Activity handler = Robolectric.buildActivity(RuntimeActivityExternalIntent.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nioapplet://direct/50%off"))).setup().get();
        until(handler::isFinishing);
    }

    @Test
    public void fileUriWithoutHostOpensTheApplet() throws Exception {
        // "file:/..." as java.io.File.toURI() writes it: no host
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(new File(EXAMPLES + "sum.nio").getAbsoluteFile().toURI().toString()));
        Activity handler = Robolectric.buildActivity(RuntimeActivityExternalIntent.class, view).setup().get();
        until(() -> shadowOf(handler).peekNextStartedActivity() != null);
        Intent started = shadowOf(handler).getNextStartedActivity();
        assertEquals("5.0", shownText(Robolectric.buildActivity(FullscreenActivity_NioFile.class, started).setup().get()));
    }

    @Test
    public void aFileThatIsNoAppletLeavesTheLoadingFrame() throws Exception {
        File notes = File.createTempFile("notes", ".nio");
        Files.write(notes.toPath(), "shopping list".getBytes("UTF-8"));
        DBRuntimeFile file = new DBRuntimeFile();
        file.Path = notes.getAbsolutePath();
        Activity activity = Robolectric.buildActivity(FullscreenActivity_NioFile.class,
                FullscreenActivity_NioFile.newIntent(RuntimeEnvironment.getApplication(), file)).setup().get();
        until(() -> activity.findViewById(nio.runtime.R.id.bootstrapProgressBar_loading).getVisibility() == View.GONE);
        assertEquals(null, findText(((ViewFlipper) activity.findViewById(nio.runtime.R.id.main_view_flipper)).getCurrentView()));
    }

    @Test
    public void theBarrierFlagIsReportedApartFromTheSizeBalls() {
        ConstraintDrawer drawer = new ConstraintDrawer(RuntimeEnvironment.getApplication());
        drawer.setShowSizeBall(false);
        assertEquals(true, drawer.isShowBarrier());
        assertEquals(false, drawer.isShowSizeBall());
    }

    @Test
    public void aLinearFrameTakesTheNewPositionAndKeepsItsBlueprint() {
        FrameLinearVertical frame = new FrameLinearVertical(RuntimeEnvironment.getApplication());
        Rect blueprint = frame.getRectBluePrintPositionInMotherPage();
        frame.setRectPositionInMotherPage(new Rect(10, 20, 110, 220));
        assertEquals(new Rect(10, 20, 110, 220), frame.getRectPositionInMotherPage());
        assertEquals(blueprint, frame.getRectBluePrintPositionInMotherPage());
    }

    @Test
    public void blocksAtTheSameIndexInTwoLargeGroupsAreBothInTheScreenshot() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ClassItem item = new ClassItem();
        item.mResources = activity.getResources();
        LinearLayout root = new LinearLayout(activity);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            FrameLayout group = new FrameLayout(activity), block = new FrameLayout(activity);   // a group over 1000 px is walked child by child
            block.setBackgroundColor(color);
            block.setTag(new EmptyModule(activity, item));
            group.addView(block, 100, 100);
            root.addView(group, 1100, 200);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 2200, 200);
        File shots = new File(activity.getExternalCacheDir(), "screenshots");
        FrameToolsHelper.captureViewScreenshot(root);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());   // dismissed once the picture is written
        Bitmap shot = BitmapFactory.decodeFile(new File(shots, shots.list()[0]).getPath());
        assertEquals(Color.RED, shot.getPixel(50, 50));
        assertEquals(Color.BLUE, shot.getPixel(1150, 50));
    }

    private static Activity open(String example) {
        DBRuntimeFile file = new DBRuntimeFile();
        file.Path = new File(EXAMPLES + example).getAbsolutePath();
        return Robolectric.buildActivity(FullscreenActivity_NioFile.class,
                FullscreenActivity_NioFile.newIntent(RuntimeEnvironment.getApplication(), file)).setup().get();
    }

    /** Runs the app a few seconds and returns the text of the TextView the front panel shows. */
    private static String shownText(Activity activity) throws Exception {
        String text = null;
        for (int i = 0; i < 40 && !"5.0".equals(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            ViewFlipper flipper = activity.findViewById(nio.runtime.R.id.main_view_flipper);
            text = flipper == null ? null : findText(flipper.getCurrentView());
        }
        return text;
    }

    private static String findText(View view) {
        if (view instanceof TextView && view.isShown())
            return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        return null;
    }
}
