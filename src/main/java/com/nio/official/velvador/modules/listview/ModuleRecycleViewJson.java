/*
 * Shows a scrolling list whose rows come from a JSON array, lets the graph edit that list, and
 * reads back a tapped row. Input trigger 100 replaces the whole list with a deep copy of the array
 * pin. Trigger 101 inserts or replaces one JsonObject matched on the configured primary key, and
 * 102 removes the matching entry; each is followed by the matching adapter notification. The
 * RecyclerView and its RecycleModuleInstanceAdapter are built in onCreateFrontpanelUI, and
 * triggers and settings confirm use mAdapter directly. A single tap copies the row's object to the
 * JSON output pin and fires output trigger 200.
 */
package com.nio.official.velvador.modules.listview;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nio.official.velvador.modules.listview.adabter.RecycleModuleInstanceAdapter;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_FileSelect;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.io.File;

import nio.core_nio.R;

@NioPackage(
        name = "Module.UI.ListView.Json",
        OldVersionNames = "Module.UI.ListView",
        date = "2017",
        version = 1.0f
)
@Voice(
        Matched = "List"
)
@NioTools(
        ToolsName = "Tools.Module.UI.ListView.Json.Name",
        Category = ToolsCategory.UI,
        IconResource = "ic_tools_icon_ui_list_json_load"
)
public class ModuleRecycleViewJson extends Module implements ixSetting, ixUI {

    // TAG to print Logs in LogCAT
    private static final String TAG_LOG = "ModuleRecycleViewJson";
    final static int ICON = R.drawable.ic_tools_icon_ui_list_json_load;
    static final int NAME = R.string.Tools_Module_UI_ListView_Json_Name;
    // Module type.
    private final static ModuleModel model = ModuleModel.INDICATOR;

    /**
     * Persisted form of the row template file; templateAppletFilePath is rebuilt from it on
     * creation and written back to it on settings confirm.
     */
    @SettingValue(key = "path")
    String file_path;

    /**
     * Member name compared by findIndexOfItem to decide whether two objects are the same row;
     * default "id".
     */
    @SettingValue(key = "primary-key")
    @UI_Mini_TextInput(Title = "Setting.Module.UI.ListView.Json.key_primary_element.Title", Hint = "Setting.Module.UI.ListView.Json.key_primary_element.Hint", Pos = 2)
    String key_primary_element = "id";

    /**
     * Minimum row height in dp, passed through DpToPixel each time the adapter is configured.
     */
    @SettingValue(key = "minimum-height")
    @UI_NumberPicker(Title = "Setting.Module.UI.ListView.Json.Minimum_Height_Of_Row_Dp.Title", Pos = 1)
    int Minimum_Height_Of_Row_Dp = 200;

    @OutputPin(CLASS = JsonObject.class, TAG = PortType.JSON, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT, Location = 1, ID = 1)
    JsonObject JsonOutput;

    /**
     * Read on trigger 100; it starts as an empty array, and a null value clears the list.
     */
    @InputPin(CLASS = JsonArray.class, TAG = PortType.JSONARRAY, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, Location = 1, ID = 1)
    JsonArray input_initialize_array = new JsonArray();

    /**
     * Trigger IDs 100, 101 and 102 select the branch taken in process; these char fields carry no
     * data.
     */
    @InputTrigger(POSITION = Position.LEFT, Location = 2, ID = 100)
    private char trigger_in_set_array;

    @InputPin(CLASS = JsonObject.class, TAG = PortType.JSON, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, Location = 3, ID = 2)
    JsonObject input_new_item;

    @InputTrigger(POSITION = Position.LEFT, Location = 4, ID = 101)
    private char trigger_in_add_item;

    @InputPin(CLASS = JsonObject.class, TAG = PortType.JSON, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, Location = 5, ID = 3)
    JsonObject input_remove_item;

    @InputTrigger(POSITION = Position.LEFT, Location = 6, ID = 102)
    private char trigger_remove_item;

    /**
     * Fired with triggerNext(200) after a row tap has stored that row in JsonOutput.
     */
    @OutputTrigger(POSITION = Position.RIGHT, Location = 2, ID = 200, Label = "TRIGGER_OUT")
    char trigger_out;



    /// ///////////////////////////////////////////////////////////////////
    ///// SETTING
    /// ///////////////////////////////////////////////////////////////////
    @UI_FileSelect(Title = "Setting.Module.UI.ListView.Json.File.Title", Pos = 1, ExtensionFilter = "nio")
    File templateAppletFilePath;

    /**
     * Rows shown by the list; trigger 100 points this at a new array and hands it to the adapter,
     * while triggers 101 and 102 edit it in place.
     */
    private JsonArray data_set = new JsonArray();
    private RecycleModuleInstanceAdapter mAdapter;

    public ModuleRecycleViewJson(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    // when applet created.
    @Override
    public void onModuleCreated() {
        super.onModuleCreated();

        // When mAdapter is still null, onCreateFrontpanelUI later configures it from the same
        // templateAppletFilePath set here.
        if (file_path != null) {
            templateAppletFilePath = new File(file_path);
            if (mAdapter != null)
                mAdapter.configureInstanceView(templateAppletFilePath, DpToPixel(Minimum_Height_Of_Row_Dp));
        }
    }

    @Override
    public void onInitializeSettingUI(View root_layout_, LinearLayout setting_layout_, boolean defaultTheme) {
    }

    @Override
    protected void process(int onInputID) {
        onSetProcessInput();

        if (onInputID == 100) {
            // Gson's deepCopy makes the list independent of the upstream array, so edits by
            // triggers 101 and 102 don't reach it.
            if (input_initialize_array != null)
                data_set = input_initialize_array.deepCopy();
            else
                data_set = new JsonArray();

            // The adapter must receive the new reference, because data_set now points to a
            // different array than the one it was built with.
            mAdapter.setDataSet(data_set);
            mAdapter.notifyDataSetChanged();

            Log.v(TAG_LOG, "set new data set : " + data_set.size());
        } else if (onInputID == 101) {
            if (input_new_item != null) {

                // check if item exist
                int index = findIndexOfItem(input_new_item);
                // Upsert example with key "id": list [{id:1},{id:2}]; item {id:2,n:5} gives index
                // 1, is replaced and notifyItemChanged(1) runs; item {id:3} gives -1, is appended
                // and notifyItemInserted(2) runs. An item without the key also gives -1 and is
                // appended.
                if (index < 0) {
                    data_set.add(input_new_item);
                    mAdapter.notifyItemInserted(data_set.size() - 1); //add item to adapter
                } else {
                    data_set.set(index, input_new_item);
                    mAdapter.notifyItemChanged(index);
                }
            }


        } else if (onInputID == 102) {

            // check if item exist
            int index = findIndexOfItem(input_remove_item);
            // A null item, one without the primary key, or one matching no row leaves the list
            // unchanged.
            if (index >= 0) {
                data_set.remove(index);
                mAdapter.notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void onSettingActionConfirm() {
        // A null selection keeps the previous file_path, while the adapter below is still
        // reconfigured with null.
        if (templateAppletFilePath != null)
            file_path = templateAppletFilePath.getAbsolutePath();

        mAdapter.configureInstanceView(templateAppletFilePath, DpToPixel(Minimum_Height_Of_Row_Dp));
        // A full refresh is needed because the template or row height may have changed for every
        // row.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup _layout) {
        FrameLayout.LayoutParams params;

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The adapter is given data_set itself, so rows that process adds to or removes from that
        // array appear after the matching notify call.
        mAdapter = new RecycleModuleInstanceAdapter(context, data_set);
        mAdapter.configureInstanceView(templateAppletFilePath, DpToPixel(Minimum_Height_Of_Row_Dp));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(context, "Single Click on position        :" + position, Toast.LENGTH_SHORT).show();

                // getChildAdapterPosition returns NO_POSITION (-1) for a view with no settled
                // adapter position; the toast is shown before this check.
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The row must be a JsonObject or getAsJsonObject throws. JsonOutput is set before
                // onSetProcessOutput and triggerNext(200) so the output pin holds this row when
                // the trigger fires.
                JsonOutput = mAdapter.getDataSet().get(position).getAsJsonObject();
                onSetProcessOutput();
                triggerNext(200);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Toast.makeText(context, "Long press on position :" + position, Toast.LENGTH_LONG).show();
            }
        }));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter changes never change its own size, so inserts and
        // removals don't force a relayout of the list view itself.
        recyclerView.setHasFixedSize(true);


        // add recyclerView
        _layout.addView(recyclerView, params);
    }

    /**
     * Linear scan returning the index of the first row whose primary-key value equals the item's
     * by JsonElement.equals; returns -1 for a null item, a missing key or no match. Every row must
     * be a JsonObject, or getAsJsonObject throws.
     */
    private int findIndexOfItem(JsonObject item) {
        if (item == null || data_set == null)
            return -1;

        JsonElement primary_value = item.get(key_primary_element);
        if (primary_value == null) return -1;
        Log.v(TAG_LOG, "find_index_element_in_DataSet primary_value  " + primary_value);

        for (int i = 0; i < data_set.size(); i++) {

            JsonElement _item_primary_value = data_set.get(i).getAsJsonObject().get(key_primary_element);
            Log.v(TAG_LOG, "find_index_element_in_DataSet _item_primary_value  " + _item_primary_value);

            if (_item_primary_value != null && _item_primary_value.equals(primary_value)) {
                return i;
            }
        }

        return -1;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks through a GestureDetector.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {
            this.clicklistener = clicklistener;

            gestureDetector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // Returns true only on the up event that completes a tap, so
                            // onInterceptTouchEvent reports each tap once.
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            // The child is looked up at the press coordinates, so the reported
                            // position is the row under the finger when the press began.
                            View child = recycleView.findChildViewUnder(e.getX(), e.getY());

                            if (child != null && clicklistener != null) {
                                clicklistener.onItemLongClick(child, recycleView.getChildAdapterPosition(child));
                            }
                        }
                    });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());

            // Because of the short-circuit order, the detector only receives events that land over
            // a child, and its result then gates the click.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onItemClick(child, rv.getChildAdapterPosition(child));
            }

            // Returning false never claims the gesture, so the list keeps scrolling and rows still
            // receive their own touch events.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }
    }

}
