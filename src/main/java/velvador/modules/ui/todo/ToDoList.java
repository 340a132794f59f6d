package velvador.modules.ui.todo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.snackbar.Snackbar;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Cluster;
import com.yalantis.beamazingtoday.interfaces.AnimationType;
import com.yalantis.beamazingtoday.interfaces.BatModel;
import com.yalantis.beamazingtoday.listeners.BatListener;
import com.yalantis.beamazingtoday.listeners.OnItemCheckListener;
import com.yalantis.beamazingtoday.listeners.OnItemClickListener;
import com.yalantis.beamazingtoday.ui.widget.BatRecyclerView;

import java.util.ArrayList;

import velvador.modules.ui.R;

@NioPackage(name = "Module.UI.ListView.CheckList", date = "2017", version = 1.0f,OldVersionNames = "Module.UI.ToDoList")
@NioTools(Category = ToolsCategory.UI,ToolsName = "Tools.Module.UI.ListView.CheckList.Name",IconResource = "ic_icon_tools_ui_list_todo")
@Voice(Matched = {"Todo List", "todo"})
public class ToDoList extends com.nio.xcore.Module implements ixSetting, ixUI {

    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;
    // Fired only from updateListOut, after list_output has been rebuilt.
    static final int TRIGGER_OUT_LIST_UPDATE = 201;

    static ModuleModel model = ModuleModel.INDICATOR;
    static int ICON = R.drawable.ic_icon_tools_ui_list_todo;
    static final int NAME = R.string.Tools_Module_UI_ListView_CheckList_Name;


    @InputTrigger(Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 3, ID = TRIGGER_IN)
    char trigger_in;

    @OutputTrigger(Label = "Add", POSITION = Position.RIGHT, Location = 3, ID = TRIGGER_OUT)
    char trigger_out;

    @OutputTrigger(Label = "List update", POSITION = Position.RIGHT, Location = 5, ID = TRIGGER_OUT_LIST_UPDATE)
    char trigger_out_list_update;

    @InputPin(CLASS = String.class, PackingType = PackingType.SINGLE, ID = 1, Label = "Text", Location = 1, POSITION = Position.LEFT, TAG = PortType.STRING)
    String input_item_text;

    @InputPin(CLASS = boolean.class, PackingType = PackingType.SINGLE, ID = 2, Label = "State", Location = 2, POSITION = Position.LEFT, TAG = PortType.BOOLEAN)
    boolean input_item_state;

    @OutputPin(CLASS = Boolean.class, PackingType = PackingType.SINGLE, ID = 2, Label = "auto", Location = 2, POSITION = Position.RIGHT, TAG = PortType.BOOLEAN)
    boolean Checked_output = false;

    @OutputPin(CLASS = String.class, PackingType = PackingType.SINGLE, ID = 1, Label = "auto", Location = 1, POSITION = Position.RIGHT, TAG = PortType.STRING)
    String Item_output;

    @OutputPin(CLASS = ArrayList.class, PackingType = PackingType.ARRAY, ID = 10, Label = "List", Location = 4, POSITION = Position.RIGHT, TAG = PortType.OBJECT)
    ArrayList<Cluster> list_output;


    BatRecyclerView mBatRecyclerView;
    com.yalantis.beamazingtoday.ui.adapter.BatAdapter mAdapter;
    com.yalantis.beamazingtoday.ui.animator.BatItemAnimator mAnimator;

    // Given to the adapter in onCreateFrontpanelUI. Each change to this list is followed by an
    // adapter notify call at the matching index, which keeps the view in step with it.
    @SettingValue(key = "data")
    ArrayList<BatModel> TodoList = new ArrayList<>();


    public ToDoList(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


    @Override
    protected void process(int InputID) {
        // Non-empty text appends a new item at the end, with the State input as its checked flag,
        // and then republishes the list. Null or empty text changes nothing.
        onSetProcessInput();
        if (!TextUtils.isEmpty(input_item_text)) {
            BatModel item = new BatModel(input_item_text);
            item.setChecked(input_item_state);
            TodoList.add(item);
            mAdapter.notifyItemInserted(TodoList.size() - 1);
            updateListOut();
        }
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }


    // One listener serves the adapter, the swipe and drag callback, and the add field. delete and
    // move refresh list_output themselves, but add does not, so the add wrapper registered later
    // calls updateListOut after it.
    private BatListener mListener = new BatListener() {

        @Override
        public void add(String text) {
            // Items typed in the panel go to the top at index 0, unlike process, which appends at
            // the end.
            TodoList.add(0, new BatModel(text));
            mAdapter.notify(AnimationType.ADD, 0);

        }

        @Override
        public void delete(int position) {
            try {
                final BatModel deleted_item;
                // remove throws for an out-of-range position before anything changes, and the
                // catch below prints it. The removed item and its index are kept final so the undo
                // click can put it back where it was: deleting index 2 of five items and then
                // undoing restores it at index 2.
                deleted_item = TodoList.remove(position);
                final int finalPosition = position;
                mAdapter.notify(AnimationType.REMOVE, position);
                updateListOut();

                Snackbar snackbar = Snackbar.make(getFrontPanelView().getView(), deleted_item.getText() + " removed!", Snackbar.LENGTH_LONG)
                        .setAction("UNDO", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TodoList.add(finalPosition, deleted_item);
                                mAdapter.notifyItemInserted(finalPosition);
                                updateListOut();
                            }
                        });
                snackbar.setActionTextColor(-5317);
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void move(int oldPosition, int newPosition) {
            // Negative positions are ignored and nothing changes.
            if (oldPosition < 0 || newPosition < 0) {
                return;
            }

            mAnimator.setPosition(newPosition);
            // Removing by object and reinserting shifts the items between the two indexes by one.
            // Moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
            final BatModel moved_item = TodoList.get(oldPosition);
            TodoList.remove(moved_item);
            TodoList.add(newPosition, moved_item);
            mAdapter.notify(AnimationType.MOVE, oldPosition, newPosition);
            updateListOut();
            // When either end is index 0, the list scrolls to the smaller index, which keeps the
            // top row in view after a move to or from it.
            if (oldPosition == 0 || newPosition == 0) {
                mBatRecyclerView.getView().scrollToPosition(Math.min(oldPosition, newPosition));
            }
        }

    };


    @Override
    public void onCreateFrontpanelUI(ViewGroup parent) {
        // The list fills the front panel in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBatRecyclerView = new BatRecyclerView(parent.getContext());
        mAnimator = new com.yalantis.beamazingtoday.ui.animator.BatItemAnimator();
        mAdapter = new com.yalantis.beamazingtoday.ui.adapter.BatAdapter(TodoList, mListener, mAnimator);
        parent.addView(mBatRecyclerView, params);
        // The same animator goes to both the adapter and the RecyclerView. move sets its position
        // before notifying the adapter.
        mBatRecyclerView.getView().setItemAnimator(mAnimator);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BatModel item, int position) {
                ToDoList.this.mBatRecyclerView.revertAnimation();
            }
        });

        mBatRecyclerView.getView().setLayoutManager(new LinearLayoutManager(getContext()));
        mBatRecyclerView.getView().setAdapter(mAdapter);

        // touch helper for swipe and drag gestures on the list
        ItemTouchHelper helper = new ItemTouchHelper(new com.yalantis.beamazingtoday.ui.callback.BatCallback(mListener));
        helper.attachToRecyclerView(mBatRecyclerView.getView());


        mBatRecyclerView.setAddItemListener(mListener);

        mAdapter.setOnItemCheckListener(new OnItemCheckListener() {
            @Override
            public void onCheck(BatModel item) {
                // A check change publishes that item's text and state and fires the default
                // trigger. It then republishes the whole list with the new flag.
                Checked_output = item.isChecked();
                Item_output = item.getText();
                onSetProcessOutput();
                triggerNext();
                updateListOut();
            }
        });
        // Registered after mListener. It passes adding on to mListener and then refreshes
        // list_output, while its delete and move do nothing.
        mBatRecyclerView.setAddItemListener(new BatListener() {
            @Override
            public void add(String text) {
                mListener.add(text);
                updateListOut();
            }

            @Override
            public void delete(int position) {

            }

            @Override
            public void move(int oldPosition, int newPosition) {

            }
        });


    }

    private void updateListOut() {
        // Created on first use and cleared rather than replaced, so the same list object is sent
        // each time. For example, A unchecked and B checked give two clusters: {item:A, title:A,
        // checked:false} and then {item:B, title:B, checked:true}.
        if (list_output == null) list_output = new ArrayList<>();
        list_output.clear();
        for (BatModel item : TodoList) {
            final Cluster cluster = new Cluster(null);
            cluster.put("item", item.title);
            cluster.put("title", item.title);
            cluster.put("checked", item.checked);
            list_output.add(cluster);
        }
        // Outputs are written before List update fires, so downstream modules read the new list.
        onSetProcessOutput();
        triggerNext(TRIGGER_OUT_LIST_UPDATE);

    }

    @Override
    public void onInitializeSettingUI(View header, LinearLayout WidgetUI, boolean isFirstTime) {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }


}
