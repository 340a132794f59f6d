package nio.runtime.home;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.AppDatabase;
import com.DORRARO.runtime.DBRuntimeFile;
import com.dalnovan.ExplorerFragment;
import com.nio.core.prefs.SessionManager;

import garvirel.com.walkthrough.WalkthroughActivity;

import nio.runtime.FullscreenActivity_NioFile;
import nio.runtime.R;
import nio.runtime.RuntimeActivity;
import nio.runtime.RuntimeApplication;
import nio.runtime.home.OfflineFiles.fileinfo.FileInfoDialog;
import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The home screen's jobs, from the app's start (RuntimeActivity, splash, home). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowGifInfoHandle.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeJobsTest {
    Application app;
    File dir; // on the device's storage: a folder with the applets and a text file

    @Before
    public void setUp() throws Exception {
        // as in a new process: the splash waits for this app's own plugin load, not for an earlier test's
        ReflectionHelpers.setStaticField(RuntimeApplication.class, "LOAD_COMPLETED", false);
        app = RuntimeEnvironment.getApplication();
        AppLauncher.installContentProviders(app); // Picasso takes its context from its provider, as on a device
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        dir = new File(Environment.getExternalStorageDirectory(), "applets");
        dir.mkdirs();
        Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
        for (String n : new String[]{"basic.nio", "sum.nio"})
            Files.copy(new File("src/main/assets/examples/" + n).toPath(), new File(dir, n).toPath());
    }

    @Test
    public void offlineListAddsOpensShowsInfoAndRemovesAFile() throws Exception {
        SessionManager.getInstance().setFirstAppStart(false);
        RuntimeActivity a = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        HomeFragment home = home(a);
        RecyclerView offline = home.mRecyclerView_Offline_Files;
        offline.getChildAt(0).performClick();   // the Add tile opens the file picker
        pick(a, "applets", "basic.nio");
        until(() -> offline.getChildCount() == 2);
        String path = new File(dir, "basic.nio").getPath();
        DBRuntimeFile row = AppDatabase.getInstance().getRuntimeFileDao().getByPath(path);
        assertNotNull(row);
        View tile = offline.getChildAt(1);
        assertEquals(row.getId(), ((DBRuntimeFile) tile.getTag()).getId());

        touch(tile, 50);   // a tap opens the applet
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(FullscreenActivity_NioFile.class.getName(), open.getComponent().getClassName());

        touch(tile, 1000);   // a long press shows the file's info
        idle(8);
        FileInfoDialog info = (FileInfoDialog) home.getChildFragmentManager().findFragmentByTag("fileinfo");
        assertEquals("Basic", ((TextView) info.getView().findViewById(R.id.textView_title)).getText().toString());
        info.getView().findViewById(R.id.iconicsTextView_favorite).performClick();
        idle(4);
        assertTrue(AppDatabase.getInstance().getRuntimeFileDao().getByPath(path).AutoRunning);
        assertNull(AppDatabase.getInstance().getFavoriteDao().findByPath(path));   // the button is auto-run only
        info.getView().findViewById(R.id.btn_show_content).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains(path));
        info.getView().findViewById(R.id.button_delete_file).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(4);
        assertNull(AppDatabase.getInstance().getRuntimeFileDao().getByPath(path));
        assertEquals(1, home.offline_files_list.size());
    }

    @Test
    public void aDroppedFileRunsLiveIsRestoredAtStartAndStopsWhenSwipedAway() throws Exception {
        SessionManager.getInstance().setFirstAppStart(false);
        HomeFragment home = home(Robolectric.buildActivity(RuntimeActivity.class).setup().get());
        home.addFileToOfflineList(new File(dir, "sum.nio"));
        until(() -> home.mRecyclerView_Offline_Files.getChildCount() == 2);
        View tile = home.mRecyclerView_Offline_Files.getChildAt(1);
        home.rootView.findViewById(R.id.textView_drop_view).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(tile).build());
        idle(8);
        assertEquals(1, home.list_live_nio_files.size());
        assertEquals(1, home.offline_files_list.size());

        HomeFragment again = home(Robolectric.buildActivity(RuntimeActivity.class).setup().get());
        assertEquals(1, again.list_live_nio_files.size());
        RecyclerView live = again.recyclable_live_nio_files;
        idle(4);
        callback(live).onSwiped(live.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        idle(4);
        assertEquals(0, again.list_live_nio_files.size());
        assertEquals(2, again.offline_files_list.size());
        assertFalse(AppDatabase.getInstance().getRuntimeFileDao().getByPath(new File(dir, "sum.nio").getPath()).AutoRunning);
    }

    @Test
    public void theLiveAddButtonPicksAFileThatRunsLive() throws Exception {
        SessionManager.getInstance().setFirstAppStart(false);
        RuntimeActivity a = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        HomeFragment home = home(a);
        home.addFileToOfflineList(new File(dir, "sum.nio"));
        until(() -> home.mRecyclerView_Offline_Files.getChildCount() == 2);
        home.rootView.findViewById(R.id.button_Add_first_live).performClick();
        pick(a, "applets", "sum.nio");
        until(() -> home.list_live_nio_files.size() == 1);
        assertEquals(1, home.offline_files_list.size());   // it left the offline strip, as a dropped file does
        assertTrue(AppDatabase.getInstance().getRuntimeFileDao().getByPath(new File(dir, "sum.nio").getPath()).AutoRunning);
    }

    @Test
    public void theWalkthroughShowsOnTheFirstStartOnly() throws Exception {
        RuntimeActivity first = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        assertEquals(WalkthroughActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        RuntimeActivity second = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    static HomeFragment home(RuntimeActivity a) throws Exception {
        for (int i = 0; i < 100 && a.findViewById(R.id.lay_firstloading).getVisibility() != View.GONE; i++) idle(1);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return (HomeFragment) f;
        return null;
    }

    /** Taps each name in turn in the open file picker (a folder opens, an applet is picked); it lists no other files. */
    static void pick(RuntimeActivity a, String... names) throws Exception {
        for (String name : names) {
            until(() -> row(a, name) != null);
            assertNull(row(a, "notes.txt"));
            row(a, name).performClick();
        }
    }

    /** The open file picker's row showing the name, or null. */
    static View row(RuntimeActivity a, String name) {
        ExplorerFragment picker = (ExplorerFragment) a.getSupportFragmentManager().findFragmentByTag("FilePicker");
        RecyclerView files = picker == null || picker.getView() == null ? null : picker.getView().findViewById(ui.uicore.R.id.recycleview);
        for (int i = 0; files != null && i < files.getChildCount(); i++)
            if (name.contentEquals(((TextView) files.getChildAt(i).findViewById(ui.uicore.R.id.app_name)).getText())) return files.getChildAt(i);
        return null;
    }

    static ItemTouchHelper.Callback callback(RecyclerView rv) throws Exception {
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
    }

    static void touch(View v, long ms) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
