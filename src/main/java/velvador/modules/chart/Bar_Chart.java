/*
 * Shows a live bar chart with one bar per configured item, each bar fed by a numeric input pin.
 * RELOAD_GUI rebuilds everything from the settings in order: SYNTHESIZE fills the per-pin
 * SparseArrays keyed from 2 upward, init_PINs turns them into left-side connectors plus a trigger
 * at key 100, and init_DataSets_of_chart builds one single-entry data set per pin and records its
 * index. On each process call the input values are copied into valeus_pattern on the calling
 * thread. A background task then writes those values into the bars' Y values, posts a redraw to
 * the chart's UI thread and calls triggerNext. The chart and its toolbar exist only after
 * onCreateFrontpanelUI, so until then the rebuild and update steps return without doing anything.
 */
package velvador.modules.chart;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.chart.classes.BarChartItem;
import velvador.modules.chart.classes.LimitItem;

@NioTools(Category = ToolsCategory.Chart, IconResource = "tools_icon_chart_bar_64", ToolsName = "Tools.Module.Chart.Bar.Name")
@NioPackage(date = "2017", version = 1.0f, name = "Module.Chart.Bar",OldVersionNames = "Bar_Chart")
@Voice(Matched = {"bar chart","bar graph"})
public class Bar_Chart extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_chart_bar_64;
    static final int NAME = R.string.Tools_Module_Chart_Bar_Name;

    // Each item becomes one input pin, one named data set and one bar filled with the item's
    // colorFill.
    @SettingValue(key = "sachem")
    @UI_List(Pos = 2, Title = "Setting.Module.Chart.Bar.listItems.Title")
    List<BarChartItem> listItems = new ArrayList<>();

    // Horizontal limit lines on the left axis; they are read only in onCreateFrontpanelUI, and
    // onSettingActionConfirm does not apply them again.
    @SettingValue(key = "lms")
    @UI_List(Pos = 3, Title = "Setting.Module.Chart.Bar.ListLimits.Title")
    List<LimitItem> ListLimits = new ArrayList<>();

    // True lets the left axis follow the data; false pins it to Y_Min and Y_Max.
    @SettingValue(key = "AAS")
    @UI_Switch(Title = "Setting.Module.Chart.Bar.Auto_Y_Axis_Scale.Title", Pos = 4)
    Boolean Auto_Y_Axis_Scale = true;

    // Lower bound of the left axis, used only while Auto_Y_Axis_Scale is false and read as a
    // float.
    @SettingValue(key = "Ymin")
    @UI_Mini_NumberInput(Title = "Setting.Module.Chart.Bar.Y_Min.Title", Hint = "Setting.Module.Chart.Bar.Y_Min.Hint", Pos = 5)
    Number Y_Min = 0f;

    // Upper bound, under the same rule as Y_Min.
    @SettingValue(key = "Ymax")
    @UI_Mini_NumberInput(Title = "Setting.Module.Chart.Bar.Y_Max.Title", Hint = "Setting.Module.Chart.Bar.Y_Max.Hint", Pos = 6)
    Number Y_Max = 100f;

    // Sets only the toolbar's visibility when the panel is built; a long press on the chart
    // toggles it afterwards without changing this value.
    @SettingValue(key = "tools")
    @UI_Switch(IconName = "gmd-edit", Title = "Setting.Module.Chart.Bar.Show_tools.Title", Pos = 7)
    Boolean Show_tools = false;

    // Passed to SYNTHESIZE on every reload.
    String Command = "";    //  commands

    // Last submitted update task; process does not submit another while this one is unfinished, so
    // at most one update runs at a time.
    Future<?> future;
    // Created in onCreateFrontpanelUI and null before that, which onRun, Set_Process_Output_UI,
    // ONE_SEC_SIGNAL and init_DataSets_of_chart check.
    private BarChart mChart;
    // Data the chart currently shows; it is read and written from the background task and the UI
    // thread through the synchronized accessors.
    volatile BarData data_chart;
    // Gets an empty data set per item in SYNTHESIZE and is cleared in init_DataSets_of_chart.
    volatile BarData data_copy = new BarData();


    // Fallback value passed to getData when an input pin is read.
    float default_val = 0.0f;
    // Toolbar state: true draws solid bars, false draws transparent bars with a coloured border.
    // It starts true, so the first click switches to outlines.
    Boolean   Mode_DrawFilled    = true;
    // Toolbar state for the value labels above the bars; it starts true, so the first click hides
    // them.
    Boolean   Mode_DrawCircles   = true;

    // Latest value read from each input pin, keyed by pin key; SYNTHESIZE seeds every key with 0.
    SparseArray<Object>             valeus_pattern           = new SparseArray<>();
    SparseArray<String>             key_pattern              = new SparseArray<>();
    // Port type per pin key; init_PINs uses OBJECT for any key missing here.
    SparseArray<PortTypeInterface>  TAGs_pattern             = new SparseArray<>();
    // Display name per pin key, used for connectors, entry data and data set labels.
    SparseArray<String>             NAMEs_pattern            = new SparseArray<>();
    // Item behind each pin key; iteration runs in ascending key order, and that order gives each
    // bar its x position.
    SparseArray<BarChartItem>       CHART_TYPE_pattern       = new SparseArray<>();
    // The only entry of each pin's bar, keyed by pin key.
    SparseArray<BarEntry>           CHART_DATA_BarEntry_pattern     = new SparseArray<>();
    // Pin key to data set index in the chart data; SparseIntArray.get returns 0 for a key that is
    // not present.
    SparseIntArray                     DATASET_Index_pattern = new SparseIntArray();

    public Bar_Chart(Context context, ClassItem item) {
        super(context, model, item);
        // Connectors are built right away from the input pins the module holds at this point;
        // RELOAD_GUI in onModuleCreated rebuilds them from the settings.
        init_PINs();
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Rebuilds pins and chart data from the loaded settings.
        RELOAD_GUI();
    }

    // Builds one left-side connector per input pin, numbered from slot 1 in pin order, and appends
    // the trigger input last. Example: items on keys 2 and 3 give connectors in slots 1 and 2, and
    // the trigger goes in slot 3.
    public void init_PINs()
    {
        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();
        int count = 1;
        for (int i = 0; i < sizeOfInputPins(); i++) {
            int index = getInputPinKeyAtIndex(i);
            PortTypeInterface portType = TAGs_pattern.get(index);
            if (portType == null) portType = PortType.OBJECT;

            String name = NAMEs_pattern.get(index);
            // With no stored name, the connector shows the port type's title.
            if (name == null) name = portType.getTitle();
            connectors.add(new Connector(portType, new ConnectorPosition(Position.LEFT,count++), PinDirection.Input, index, name));
        }
        // count has already moved past the last item pin, so the trigger sits directly below the
        // item pins.
        connectors.add(new Connector(PortType.TRIGGER, new ConnectorPosition(Position.LEFT,count), PinDirection.Input, 100));
        setConnectors(connectors);
    }

    // Applies the axis range, then runs RELOAD_GUI, which sets every bar back to 0 until the next
    // process call.
    public void onSettingActionConfirm() {
        YAxis axisLeft = mChart.getAxisLeft();
        if (!Auto_Y_Axis_Scale) {
            axisLeft.setAxisMaximum(Y_Max.floatValue());      // you can not perform the autoscale
            axisLeft.setAxisMinimum(Y_Min.floatValue());
        } else {
            // Resetting both bounds gives the range back to the chart's automatic scaling.
            axisLeft.resetAxisMaximum();
            axisLeft.resetAxisMinimum();
        }
        RELOAD_GUI();
    }

    // Hook called in the background task between onRun and the UI refresh; it is empty here.
    protected void onSetProcessOutput() {

    }

    @Override
    protected void process(int reg) {
        // Inputs are stored before the busy check, so valeus_pattern holds this call's values even
        // when no task is started.
        onSetProcessInput();
        // While the previous task is unfinished, this call ends here and triggerNext is not called
        // for it.
        if (future != null && !future.isDone()) return;
        // Steps run in order: update entries, output hook, post redraw, then trigger the next
        // module.
        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            public void run() {
                onRun();
                onSetProcessOutput();
                // ---------------------------------
                Set_Process_Output_UI();
                // ---------------------------------
                triggerNext();
            }
        });
    }

    // ------------------------------------------------
    public void onRun() {
        // Writes each stored value into the Y of its bar's only entry, at index 0.
        if (mChart == null) return;
        // ------------------
        setData_chart(mChart.getData() );
        if (getData_chart() == null) return;
        // ------------------
        for (int i = 0; i < valeus_pattern.size(); i++) {
            Integer pin = valeus_pattern.keyAt(i);
            Object V = valeus_pattern.get(pin);
            int d_index = DATASET_Index_pattern.get(pin);
            // Non-numeric values are skipped, and their bar keeps its old height.
            if (V instanceof Number) {
                // Example: pin key 3 maps to data set 1; a value of 42 sets that data set's entry
                // to y = 42.
                if (d_index >= 0) getData_chart().getDataSetByIndex(d_index).getEntryForIndex(0).setY(((Number) V).floatValue());
            }
        }
    }

    // Schedules a redraw on the chart's UI thread. It cancels the earlier pending runnable first,
    // so updates that arrive faster than the UI runs leave at most one redraw queued.
    public void Set_Process_Output_UI() {
        if (mChart == null) return;
        mChart.removeCallbacks(UI_CHART_Runable);
        UI_CHART_Runable = new Runnable() {
            @Override
            public void run() {
                try {
                    // you have to call straight these methods to see somthing after changing the data of DataSet
                    getData_chart().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();

                } catch (Exception e) {
                    // Errors are printed rather than thrown, so they do not propagate out of the
                    // posted runnable.
                    e.printStackTrace();
                }
            }
        };
        mChart.post(UI_CHART_Runable);
    }

    // Pending redraw, kept so that the next call can cancel it.
    Runnable UI_CHART_Runable;


    // Reads every input pin into valeus_pattern by pin key. An exception ends the loop, and the
    // remaining pins keep their previous values.
    public void onSetProcessInput() {
        try {
            for (int i = 0; i<sizeOfInputPins(); i++)
            {
                int inputPinKey = getInputPinKeyAtIndex(i);
                Object outPut = getData(getInputPin(inputPinKey), default_val ,Object.class);
                valeus_pattern.put(inputPinKey, outPut);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stacks the toolbar above the chart in a vertical layout, then configures the description,
    // axes, limit lines and legend. Data sets are built last, since they need mChart to exist.
    @Override
    public void onCreateFrontpanelUI(final ViewGroup rootView) {
        if (rootView == null) return;
        // --------------------------
        LinearLayout root = new LinearLayout(rootView.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // --------------------------
        LinearLayout.LayoutParams root_CRTL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams root_CRTL_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // --------------------------
        // create a new chart object
        mChart = new BarChart(rootView.getContext());
        // Inflated without attaching, so the following addView controls its layout params.
        View layout_tools_chart = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_tools_chart, root, false);
        // ------------------------------
        root.addView(layout_tools_chart,root_CRTL_wrap);
        root.addView(mChart,root_CRTL);
        // ------------------------------
        rootView.addView(root, root_CRTL);
        // ------------------------------
        init_tools_chart(layout_tools_chart);
        // ------------------------------
        root.setLayoutTransition(new LayoutTransition());
        // The LayoutTransition set just before this animates later visibility toggles of the
        // toolbar.
        layout_tools_chart.setVisibility(Show_tools?View.VISIBLE:View.GONE);
        mChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                layout_tools_chart.setVisibility(layout_tools_chart.getVisibility() == View.VISIBLE? View.GONE:View.VISIBLE);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // --------------------------
        // set listeners
        mChart.setOnChartGestureListener(ChartGestureListener);

        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText("title of chart");
        mChart.setDescription(description);

        mChart.setNoDataText("You need to provide data for the chart.");

        mChart.setTouchEnabled(true);

        // Values, limit lines and the fixed range use the left axis only.
        mChart.getAxisRight().setEnabled(false);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.removeAllLimitLines();
        // Each limit item becomes a horizontal line at its value, with its name as a label at the
        // top right.
        for (LimitItem li : ListLimits)
        {
            LimitLine ll = new LimitLine(li.value, li.Name); // add limit line
            ll.setLineWidth((float)li.width);

            // A dash needs at least two numbers, dash length then gap, with phase 0; otherwise the
            // line stays solid.
            if (li.effect != null && li.effect.length>1){
                ll.enableDashedLine(li.effect[0],li.effect[1],0f);
            }
            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll.setTextSize(10f);
            ll.setLineColor(li.colorFill);
            axisLeft.addLimitLine(ll);
        }

        // A fixed range is set only when auto scaling is off; in the auto case no call is needed
        // on a newly created axis.
        if (!Auto_Y_Axis_Scale){
            axisLeft.setAxisMaximum(Y_Max.floatValue());      // you can not perform the autoscale
            axisLeft.setAxisMinimum(Y_Min.floatValue());
        }

        // Builds the data sets now that mChart exists; the earlier call from RELOAD_GUI returned
        // early because mChart was null.
        init_DataSets_of_chart();

        // edit the legend
        mChart.getLegend().setForm(Legend.LegendForm.LINE);

        // Lets the chart recompute the Y range from the visible data as the view changes.
        mChart.setAutoScaleMinMaxEnabled(true);
    }


    // Periodic redraw, skipped until the chart has data.
    protected void ONE_SEC_SIGNAL() {
        if (mChart == null || mChart.getData() == null) return;
        Set_Process_Output_UI();
    }

    // Formats bar labels with at most two decimals, rounding toward positive infinity: 3.141 shows
    // as 3.15, 2.0 as 2 and -3.141 as -3.14.
    protected class MyValueFormatter implements IValueFormatter {

        public MyValueFormatter() {

        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            DecimalFormat dff = new DecimalFormat("#.##");
            dff.setRoundingMode(RoundingMode.CEILING);
            return dff.format(value);
        }
    }

    // --------------------------------------------------------------
    private void init_DataSets_of_chart()
    {
        if (mChart == null) return;
        // Clearing first removes the old data, so a shorter item list leaves no stale bars.
        mChart.clear();
        CHART_DATA_BarEntry_pattern.clear();
        DATASET_Index_pattern.clear();
        data_copy.clearValues();
        List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> list = new ArrayList<>();
        for (int i = 0; i < CHART_TYPE_pattern.size(); i++) {
            Integer pin = CHART_TYPE_pattern.keyAt(i);
            BarChartItem chart_type = CHART_TYPE_pattern.get(pin);
            String name = NAMEs_pattern.get(pin);
            BarEntry entry = new BarEntry(i, 0f ,name); // add one entry to start
            ArrayList<BarEntry> Entris = new ArrayList<>();
            Entris.add(entry);
            CHART_DATA_BarEntry_pattern.put(pin, entry);
            // ---------------------------------------------------------------
            com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(Entris, name);
            // The item colour; the toolbar's fill toggle later switches between this fill and an
            // outline.
            set.setColor(chart_type.colorFill);
            set.setValueTextSize(9f);
            set.setValueFormatter(new MyValueFormatter());
            // add Entris dataset for this value
            list.add(set);
            DATASET_Index_pattern.put(pin, list.size() - 1);
        }
        BarData lineData =  new BarData(list);
        mChart.setData(lineData);
        // Stored so that the background task and the redraw work on the same object the chart
        // shows.
        setData_chart(lineData);

    }

    // Wires the toolbar buttons to the chart; every handler ends with invalidate so the change is
    // drawn at once.
    private void init_tools_chart(View layout_tools_chart) {

        ImageButton button_tools_chart_CUBIC_BEZIER = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_CUBIC_BEZIER);
        // The curve button does not apply to bars, so it is hidden.
        button_tools_chart_CUBIC_BEZIER.setVisibility(View.GONE);

        final ImageButton button_tools_chart_Filled =  (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_Filled);
        button_tools_chart_Filled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyles each bar by pin key, finding its data set through
                // DATASET_Index_pattern.
                Mode_DrawFilled = !Mode_DrawFilled;
                for (int i = 0; i < CHART_TYPE_pattern.size(); i++) {

                    Integer key = CHART_TYPE_pattern.keyAt(i);
                    BarChartItem item = CHART_TYPE_pattern.get(key);
                    int ds_index = DATASET_Index_pattern.get(key);

                    com.github.mikephil.charting.data.BarDataSet dataSetByLabel = (com.github.mikephil.charting.data.BarDataSet) mChart.getData().getDataSetByIndex(ds_index);
                    if (dataSetByLabel != null) {
                        // Outline mode: border width 2 in the item colour with a transparent fill.
                        // Filled mode removes the border and restores the fill colour.
                        if (!Mode_DrawFilled) {
                            dataSetByLabel.setBarBorderWidth(2f);
                            dataSetByLabel.setBarBorderColor(item.colorFill);
                            dataSetByLabel.setColor(Color.TRANSPARENT);
                        } else {
                            dataSetByLabel.setBarBorderWidth(0f);
                            dataSetByLabel.setColor(item.colorFill);
                        }
                    }
                }

                // The icon shows the new state.
                if (Mode_DrawFilled) button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_yes);
                else button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_no);

                mChart.invalidate();
            }
        });

        final ImageButton button_tools_chart_Circles = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_Circles);
        button_tools_chart_Circles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the value labels of every data set in the chart data.
                Mode_DrawCircles = !Mode_DrawCircles;

                for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet I_DS : mChart.getData().getDataSets() )
                {
                    com.github.mikephil.charting.data.BarDataSet DS = (com.github.mikephil.charting.data.BarDataSet)I_DS;
                    if (Mode_DrawCircles) {
                        DS.setDrawValues(true);
                    } else {
                        DS.setDrawValues(false);
                    }
                }
                if (Mode_DrawCircles) button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
                else  button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);

                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_fit =  (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_zoom_fit);
        button_tools_chart_zoom_fit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets all zoom and panning.
                mChart.fitScreen();
                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_out =  (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_zoom_out);
        button_tools_chart_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChart.zoomOut();
                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_in =  (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_zoom_in);
        button_tools_chart_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChart.zoomIn();
                mChart.invalidate();
            }
        });



    }


    @Override
    public void onInitializeSettingUI(View settingView, LinearLayout settingLayout_C, boolean preferEditMode) {
    }
    @Override
    public void onSettingActionHelp() {}

    @Override
    public void onSettingActionCancel() {   }

    // Order matters: SYNTHESIZE fills the maps that init_PINs reads, and init_DataSets_of_chart
    // reads CHART_TYPE_pattern and NAMEs_pattern. An exception in any step skips the rest.
    void RELOAD_GUI() {
        try {
            SYNTHESIZE(Command);
            init_PINs();
            refreshBlockViewInBackpanel();
            // ------------------------------------
            init_DataSets_of_chart();
            // ------------------------------------
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------
    private void SYNTHESIZE(String command) {
        clearInputPins();
        valeus_pattern.clear();
        key_pattern.clear();
        TAGs_pattern.clear();
        NAMEs_pattern.clear();
        CHART_TYPE_pattern.clear();
        // ----------------

        PortType type;
        // one numeric input pin per configured bar, starting at key 2
        int i=2;
        for (BarChartItem item : listItems) {
            addInputPin(i, new Pin(item.Name, null));
            type = PortType.NUMBER;
            TAGs_pattern.put(i, type);
            NAMEs_pattern.put(i, item.Name);
            CHART_TYPE_pattern.put(i, item);          // for chart -- don't change
            // Each bar reads 0 until new input arrives.
            valeus_pattern.put(i, 0f);

            // Chart Sections
            key_pattern.put(i, item.Name);
            ArrayList<BarEntry> Entries = new ArrayList<>();
            com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(Entries, item.Name);

            // Adds an empty data set named after the item to data_copy.
            data_copy.addDataSet(set);

            i++;
        }
    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onStop() {
        // Rebuilding the data sets on stop sets every bar back to 0.
        init_DataSets_of_chart();
    }

    @Override
    public void onPause() {
    }

    // data_chart is accessed from the background task and the UI runnable through these
    // synchronized accessors.
    public synchronized BarData getData_chart() {
        return data_chart;
    }

    public synchronized void setData_chart(BarData data_chart) {
        this.data_chart = data_chart;
    }

    // Logs chart gestures; its only change to the chart is clearing highlights after any gesture
    // other than a single tap.
    OnChartGestureListener ChartGestureListener =  new OnChartGestureListener()
    {

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            Log.i("Gesture", "END, lastGesture: "+lastPerformedGesture);
            // un-highlight values after the gesture is finished and no single-tap
            if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
                mChart.highlightValues((Highlight[]) null);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            Log.i("LongPress", "Chart longpressed.");
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
            Log.i("DoubleTap", "Chart double-tapped.");
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
            Log.i("SingleTap", "Chart single-tapped.");
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            Log.i("Fling", "Chart flinged. VeloX: "+velocityX+", VeloY: "+velocityY);
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            Log.i("Scale / Zoom", "ScaleX: "+scaleX+", ScaleY: "+scaleY);
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            Log.i("Translate / Move", "dX: "+dX+", dY: "+dY);
        }
    };


}
