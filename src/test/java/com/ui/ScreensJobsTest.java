package com.ui;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.find;
import static velvador.modules.Screens.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.generator.menus.views.SpeechInput;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.nio.xcore.annotation.ui.UI_Alignment;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.ui.dialog.IconPickerDialog;

import garvirel.com.walkthrough.WalkthroughActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import io.reactivex.subjects.PublishSubject;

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

    public static class Label {
        @UI_Alignment(Pos = 1, Title = "Alignment")
        public int gravity = Gravity.LEFT | Gravity.TOP;
    }

    @Test
    public void propertyEditorConfirmedUnchangedKeepsTheAlignment() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Label label = new Label();
        MenuMaster master = new MenuMaster(a);
        a.setContentView(master);
        master.setMenus(MenuCollector.collectMenus(label)).refresh();
        master.dispatchShow();
        assertEquals(Gravity.LEFT | Gravity.TOP, label.gravity);
    }

    public static class Row {
        @UI_List_Item(PosItem = 1, TypeItem = UI_List_Item.STRING, Description = "Name")
        public String name;

        public Row() {
        }

        Row(String name) {
            this.name = name;
        }
    }

    public static class Rows {
        @UI_List(Pos = 1, Title = "Rows")
        public ArrayList<Row> rows = new ArrayList<>(Arrays.asList(new Row("old")));
    }

    @Test
    public void listEditorShowsTheListPulledFromTheField() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Rows rows = new Rows();
        MenuMaster master = new MenuMaster(a);
        a.setContentView(master);
        master.setMenus(MenuCollector.collectMenus(rows)).refresh();
        rows.rows = new ArrayList<>(Arrays.asList(new Row("first"), new Row("second")));
        master.dispatchHide();
        master.dispatchShow();
        assertEquals(2, rows.rows.size());
        assertEquals("first", rows.rows.get(0).name);
        assertEquals("second", rows.rows.get(1).name);
    }

    public static class Gain {
        @UI_List_Item(PosItem = 1, TypeItem = UI_List_Item.FLOAT, Description = "Gain")
        public Float gain = 2f;
    }

    public static class Gains {
        @UI_List(Pos = 1, Title = "Gains")
        public ArrayList<Gain> gains = new ArrayList<>(Arrays.asList(new Gain()));
    }

    @Test
    public void listEditorFloatClearedInTheDialogKeepsItsValue() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Gains gains = new Gains();
        MenuMaster master = new MenuMaster(a);
        a.setContentView(master);
        master.setMenus(MenuCollector.collectMenus(gains)).refresh();
        master.findViewWithTag(Gain.class.getField("gain")).performClick();
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(decor, EditText.class).setText("");
        find(decor, Button.class).performClick();
        assertEquals(2f, gains.gains.get(0).gain, 0);
    }

    @Test
    public void speechInputAddsThePhraseHeard() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComponentName recognizer = new ComponentName("speech", "speech.Recognizer");
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        SpeechInput input = new SpeechInput(a, null);
        input.setValues(new ArrayList<>(Arrays.asList("lights on")));
        find(input, ImageButton.class).performClick();
        ActivityResultRepository.onReceiveResult(shadowOf(a).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("lights off"))));
        assertEquals(Arrays.asList("lights on", "lights off"), input.getValues());
    }

    /** Types the query into the icon picker's search and waits past its debounce for the hits; returns the grid's count. */
    static int search(SearchView searchView, RecyclerView grid, String query) throws Exception {
        int all = FontAwesome.Icon.values().length;
        searchView.setQuery(query, false);
        // the query has reached the grid when it is emptied (a term) or refilled (no term); then the hits settle
        until(() -> query.isEmpty() == (grid.getAdapter().getItemCount() == all));
        int count;
        do {
            count = grid.getAdapter().getItemCount();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } while (count != grid.getAdapter().getItemCount());
        return count;
    }

    @Test
    public void iconPickerFindsATermSearchedAgainAfterClearing() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IconPickerDialog.showIconPicker(a, "Icon", null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SearchView searchView = dialog.findViewById(ui.uicore.R.id.searchView);
        RecyclerView grid = dialog.findViewById(ui.uicore.R.id.recycleview_collection);
        PublishSubject<?> queries = ReflectionHelpers.getField(ReflectionHelpers.getField(searchView, "mOnQueryChangeListener"), "val$subject");
        until(queries::hasObservers); // the dialog subscribes to the query stream on an io thread
        int hits = search(searchView, grid, "arrow");
        assertTrue(hits > 0);
        search(searchView, grid, "");
        assertEquals(hits, search(searchView, grid, "arrow"));
    }
}
