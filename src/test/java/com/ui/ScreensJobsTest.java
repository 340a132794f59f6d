package com.ui;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.find;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnovan.ExplorerFragment;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.ui.dialog.FilePicker;

import garvirel.com.walkthrough.WalkthroughActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs of the screens part, through the app's own activities, dialogs and editors. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

    @Before
    public void picasso() throws Exception {
        // on a device the Picasso library's own content provider gives Picasso.get() its context
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication());
    }

    @Test
    public void walkthroughNextStepsToTheLastPageThenCloses() {
        WalkthroughActivity a = Robolectric.buildActivity(WalkthroughActivity.class).setup().get();
        ViewPager pager = a.findViewById(garvirel.com.walkthrough.R.id.container);
        Button next = a.findViewById(garvirel.com.walkthrough.R.id.button_next);
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        for (int i = 1; i < pages; i++) next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages - 1, pager.getCurrentItem());
        assertEquals("Start", next.getText().toString());
        assertFalse(a.isFinishing());
        next.performClick();
        assertTrue(a.isFinishing());
    }

    public static class Settings {
        @UI_Switch(Pos = 1, Title = "Loop")
        public Boolean loop = false;
    }

    @Test
    public void propertyEditorSwitchWritesTheField() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Settings settings = new Settings();
        final Object[] changed = new Object[1];
        MenuMaster master = new MenuMaster(a);
        a.setContentView(master);
        master.setMenus(MenuCollector.collectMenus(settings)).setValueChangeListener((item, value) -> changed[0] = value).refresh();
        Switch sw = find(master, Switch.class);
        assertNotNull(sw);
        sw.performClick();
        assertEquals(Boolean.TRUE, settings.loop);
        assertEquals(Boolean.TRUE, changed[0]);
    }

    @Test
    public void filePickerListsOnlyAppletsAndReportsThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(app.getFilesDir(), "applets");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "lamp.nio"))) { w.write("{}"); }
        try (FileWriter w = new FileWriter(new File(dir, "notes.txt"))) { w.write("x"); }

        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final File[] picked = new File[1];
        FilePicker picker = new FilePicker(a, a.getSupportFragmentManager());
        picker.setExtensionFilter(new ArrayList<>(Arrays.asList("nio")));
        picker.setBasePath(dir);
        picker.setListener(new SelectedFileListener() {
            public void fileSelected(File file) { picked[0] = file; }
            public void fileSave(File folder, String name) { }
        });
        ExplorerFragment explorer = picker.show();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (explorer.getView() != null) list = explorer.getView().findViewById(ui.uicore.R.id.recycleview);
            Thread.sleep(20);
        }
        // Home, Back and the applet; notes.txt is filtered out
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(holder, 2);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(dir, "lamp.nio"), picked[0]);
    }
}
