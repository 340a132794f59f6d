/*
 * Shows a JSON array as a table on the module's front panel, with one row per array object and one
 * column per configured header, where each header's colon-separated path picks the cell value.
 * Three triggers drive it: set replaces all rows from the array input, add appends a row built
 * from the object input, and remove deletes the row at the number input. process reads the inputs,
 * packs them with the trigger ID into a CloneDataPack and publishes it; a subscription opened in
 * onPrePlay handles each pack on the Android main thread and updates the adapter. onStop ends that
 * subscription and empties the table, and confirming the settings rebuilds it so column changes
 * take effect.
 */
package velvador.modules.ui.table;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import com.evrencoskun.tableview.TableView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import velvador.modules.ui.R;
import velvador.modules.ui.table.adapter.MyTableAdapter;
import velvador.modules.ui.table.adapter.MyTableViewListener;
import velvador.modules.ui.table.model.CellModel;
import velvador.modules.ui.table.model.ColumnHeaderModel;
import velvador.modules.ui.table.model.RowHeaderModel;

@NioPackage(
        name = "Module.UI.TableView.Json",
        date = "2018",
        version = 1.0f
)


@NioTools(
        Category =  ToolsCategory.UI,
        ToolsName = "Tools.Module.UI.TableView.Json.Name",
        IconResource = "ic_icon_tools_ui_table_tableview"
        )


@Voice(
        Matched = {"List"}
)

public class UI_TableView_JsonLoad extends com.nio.xcore.Module
    implements ixLifeCycle, ixSetting, ixUI
{
    static final String TAG_LOG = UI_TableView_JsonLoad.class.getSimpleName();
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_ui_table_tableview;
    static final int NAME = R.string.Tools_Module_UI_TableView_Json_Name;
    // Snapshot of the three inputs taken when a trigger fires, so the main-thread subscriber works
    // with the references held at that moment even if the fields are reassigned afterwards.
    public static class CloneDataPack
    {
        int TriggerID = -1;
        SparseArray<Object> values = new SparseArray<>();
        public static CloneDataPack CloneThis(int triggerID,UI_TableView_JsonLoad Module)
        {
            CloneDataPack dataPack = new CloneDataPack();
            dataPack.TriggerID = triggerID;

            // Keys 1, 2 and 3 match the input pin IDs; the subscriber reads them back with the
            // same keys and casts to JsonArray, JsonObject and Number.
            dataPack.values.put(1, Module.input_initialize_array);
            dataPack.values.put(2, Module.input_new_item);
            dataPack.values.put(3, Module.input_remove_index);

            return dataPack;

        }
    }
    public UI_TableView_JsonLoad(Context context, ClassItem Item) {
        super(context,model,Item);
    }

    TableView mTableView;
    private MyTableAdapter mTableAdapter = new MyTableAdapter(this.context);

    // Column definitions kept as a setting; each header supplies the JSON path and the tag that
    // decides how a cell value is converted.
    @SettingValue(key="list")
    @UI_List(Pos=2, Title="Columns")
    List<ColumnHeaderModel> mColumnHeaderList = new ArrayList<>();
    private List<List<CellModel>> mCellList;
    private List<RowHeaderModel> mRowHeaderList;


    private static final int TRIGGER_IN_SET_ARRAY = 100;
    private static final int TRIGGER_IN_ADD_NEW_ITEM = 101;
    private static final int TRIGGER_IN_REMOVE_ITEM=102;

    @InputTrigger(ID = TRIGGER_IN_SET_ARRAY, Label = "auto", Location = 2, POSITION = Position.LEFT) private char trigger_in_set_array;
    @InputPin(ID = 1, CLASS = JsonArray.class, Label = "auto", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.JSONARRAY)  JsonArray input_initialize_array = new JsonArray();
    @InputTrigger(ID = TRIGGER_IN_ADD_NEW_ITEM, Label = "auto", Location = 4, POSITION = Position.LEFT) private char trigger_in_add_item;
    @InputPin(ID = 2, CLASS = JsonObject.class, Label = "auto", Location = 3, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.JSON)  JsonObject input_new_item;
    @InputPin(ID = 3, CLASS = Number.class, Label = "auto", Location = 5, POSITION = Position.LEFT, PackingType = PackingType.SINGLE, TAG = PortType.NUMBER)  Number input_remove_index;
    @InputTrigger(ID = TRIGGER_IN_REMOVE_ITEM, Label = "auto", Location = 6, POSITION = Position.LEFT) private char trigger_remove_item;


    // Row IDs currently in use. createRowHeaderList rebuilds it on every full reload, and
    // findFreeRowHeader adds to it when a row is appended.
    Set<Integer> usedRowID = new HashSet<>();


    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
    }

    PublishSubject<CloneDataPack> publishSubject = PublishSubject.create();
    @Override
    protected void process(int TriggerID)
    {
        onSetProcessInput();
        publishSubject.onNext(CloneDataPack.CloneThis(TriggerID,this));
    }

    @Override public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionConfirm() {
        // Reloads with the current array so edited column headers are applied to the rows already
        // shown.
        ReloadData(input_initialize_array);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View aSettingUI, LinearLayout aSettingArea, boolean aVibrateEnable) {

    }

    @Override public void onPrePlay()
    {
        // The null check stops a second subscription from being opened if onPrePlay runs again
        // without an onStop in between.
        if(disposable==null) startSubscribering();
    }

    @Override public void onPlay()
    {
    }

    @Override
    public void onPause() {

    }

    @Override public void onStop()
    {
        // The handle is cleared after disposing. onPrePlay then starts a new subscription, and a
        // second stop does nothing.
        if(disposable!=null)
        {
            disposable.dispose();
            disposable = null;
        }

        // A fresh empty array is rendered, so the next run starts with a blank table. If the front
        // panel was never built, ReloadData does nothing.
        input_initialize_array = new JsonArray();
        ReloadData(input_initialize_array);
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup container) {
        Log.i("tile_main_view", container + "");

        ViewGroup.LayoutParams lp =new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
        );


        // Inflated without a parent, so the table gets its size from lp when it is added to the
        // container below.
        mTableView = (TableView) LayoutInflater.from(context).inflate(R.layout.tableview_main_layout, null);
        // Passing null turns off animated layout changes on the table view.
        mTableView.setLayoutTransition(null);
        mTableView.setAdapter(mTableAdapter);
        mTableView.setTableViewListener(new MyTableViewListener(mTableView));


        // Any array already assigned before the view existed is shown now, because ReloadData
        // returns early while mTableView is null.
        ReloadData(input_initialize_array);



        container.addView(mTableView, lp );
    }


    // Cells must be built before the row headers, because createRowHeaderList sizes itself from
    // mCellList.
    private void ReloadData(JsonArray array)
    {
        if(mTableView== null)
            return;
        this.mCellList = loadCellModelList(array, mColumnHeaderList);

        this.mRowHeaderList = createRowHeaderList();

        mTableAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
    }




    private List<List<CellModel>> loadCellModelList(JsonArray array, List<ColumnHeaderModel> columnHeaderList) {
        List<List<CellModel>> cellModelList = new ArrayList<>();
        // A null array yields an empty table, not an error.
        if(array==null)
            return cellModelList;

        int Row = 0;
        // Each element must be a JSON object; getAsJsonObject throws for anything else.
        for(JsonElement element : array) {
            cellModelList.add(loadCellModel(Row, element.getAsJsonObject(), columnHeaderList));
            ++Row;
        }
        return cellModelList;
    }

    private List<CellModel> loadCellModel(int row, JsonObject jsonObject, List<ColumnHeaderModel> columnHeaders) {
        List<CellModel> cellModelList = new ArrayList<>();
        for(int column =0;column< columnHeaders.size();column++)
        {
            ColumnHeaderModel header = columnHeaders.get(column);
            // The cell ID joins column and row, e.g. column 2 of row 5 gives "2-5".
            CellModel model = new CellModel(column+"-"+row,findObject(jsonObject,header));
            cellModelList.add(model);
        }
        return cellModelList;
    }

    // Follows the colon-separated key path of the column into the object
    private Object findObject(JsonObject jsonObject, ColumnHeaderModel header)
    {
        // Example: path "user:id" with tag NUMBER on {"user":{"id":7}} takes "user", then "id"
        // inside it, and returns the number 7.
        String[] path = header.getPath_json().split(":");
        JsonElement jsonElement = jsonObject.get(path[0]);
        for(int p=1;p<path.length;p++)
        {
            // A missing key part way along the path ends the walk with null.
            if(jsonElement==null)
                return null;
            jsonElement = jsonElement.getAsJsonObject().get(path[p]);
        }

        // A missing final key or a value of the wrong type makes the getAs call throw; the catch
        // turns that into a null cell.
        try
        {
            if(header.getTag()== PortType.STRING)
                return jsonElement.getAsString();
            else if(header.getTag()== PortType.NUMBER)
                return jsonElement.getAsNumber();
            else if(header.getTag()== PortType.BOOLEAN)
                return jsonElement.getAsBoolean();

            // For any other tag the raw JsonElement is kept as the cell value.
            return jsonElement;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private List<RowHeaderModel> createRowHeaderList() {
        // Row IDs restart from zero on each reload, so the labels are "0" to "n-1" in array order.
        usedRowID.clear();
        List<RowHeaderModel> rowHeaderModelList = new ArrayList<>();
        for(int row=0;row<mCellList.size();row++)
        {
            rowHeaderModelList.add(new RowHeaderModel(String.valueOf(row)));
            usedRowID.add(row);
        }
        return rowHeaderModelList;
    }

    int findFreeRowHeader()
    {
        // The loop checks 0 through size, one more value than the set holds, so some value is
        // always free. Example: used {0,1,3} has size 3; 0 and 1 are taken, so 2 is returned and
        // marked used.
        for(Integer row=0;row<=usedRowID.size();row++)
        {
            if(usedRowID.contains(row)==false)
            {
                usedRowID.add(row);
                return row;
            }
        }
        return 0;
    }

    Disposable disposable;
    private void startSubscribering()
    {
        // The map step only logs and passes each pack on unchanged.
        disposable = publishSubject
                .map(new Function<UI_TableView_JsonLoad.CloneDataPack, UI_TableView_JsonLoad.CloneDataPack>() {
                    @Override
                    public CloneDataPack apply(CloneDataPack object) throws Exception {
                        Log.v(TAG_LOG, "apply list= "+object);
                        return object;
                    }
                })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<UI_TableView_JsonLoad.CloneDataPack>() {
                            @Override
                            public void accept(CloneDataPack object) throws Exception {
                                Log.v(TAG_LOG, "accept Object= "+object);
                                // Exceptions are caught here; if one escaped the consumer, RxJava
                                // would end the subscription and later triggers would be ignored
                                // until the next onPrePlay.
                                try {

                                if(object.TriggerID == TRIGGER_IN_SET_ARRAY)
                                {
                                    // A null array here still reloads, leaving the table empty.
                                    ReloadData((JsonArray)object.values.get(1));
                                }
                                else if(object.TriggerID == TRIGGER_IN_ADD_NEW_ITEM)
                                {
                                    if(object.values.get(2)!=null)
                                    {
                                        // The new row gets the lowest unused row ID as its header
                                        // label, not necessarily the next number after the last
                                        // row.
                                        int newRowID = findFreeRowHeader();
                                        RowHeaderModel header = new RowHeaderModel(String.valueOf(newRowID));
                                        mTableAdapter.addRow(newRowID, header,loadCellModel(mCellList.size(),(JsonObject)object.values.get(2), mColumnHeaderList));
                                    }
                                }
                                else if(object.TriggerID == TRIGGER_IN_REMOVE_ITEM)
                                {
                                    if(object.values.get(3)!=null)
                                    {
                                        // The index is truncated to an int, so 2.7 removes row 2.
                                        mTableAdapter.removeRow(((Number)object.values.get(3)).intValue());
                                    }
                                }



                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Errors that reach the subscriber are only printed.
                                throwable.printStackTrace();
                            }
                        });
    }
}
