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
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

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
    public void filePickerListsFoldersAndAppletsOnlyAndReportsThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(app.getFilesDir(), "applets");
        new File(dir, "lamps").mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "lamps/lamp.nio"))) { w.write("{}"); }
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
        // the folder (Home, Back and it; notes.txt is filtered out), then the applet in it
        for (String name : new String[]{"lamps", "lamp.nio"}) {
            View row = null;
            for (int i = 0; i < 100 && row == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                row = row(explorer, name);
            }
            assertNotNull(name, row);
            assertEquals(3, ((RecyclerView) explorer.getView().findViewById(ui.uicore.R.id.recycleview)).getAdapter().getItemCount());
            row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(dir, "lamps/lamp.nio"), picked[0]);
    }

    /** The explorer's row showing the given name, or null. */
    static View row(ExplorerFragment explorer, String name) {
        if (explorer.getView() == null) return null;
        RecyclerView list = explorer.getView().findViewById(ui.uicore.R.id.recycleview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            if (name.contentEquals(((TextView) holder.itemView.findViewById(ui.uicore.R.id.app_name)).getText())) return holder.itemView;
        }
        return null;
    }
}
