/*
 * Plots numeric input pins as a scrolling bar chart, with one bar series per configured item.
 * Settings items become input pins keyed from 2 upward, plus a trigger connector keyed 100. Maps
 * keyed by pin key carry each pin's port type, name, item and series index from setup into
 * processing. Each process call reads the inputs, then a background task appends bars to the
 * buffer data_copy and posts a UI-thread runnable that moves them into the displayed chart data
 * and trims old bars. The chart exists only after onCreateFrontpanelUI; before then, the
 * background step and the series setup return without effect.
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
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import velvador.modules.chart.classes.BarChartItem;
import velvador.modules.chart.classes.LimitItem;
import velvador.modules.chart.classes.MyMarkerView;

@NioPackage(date = "2017", name = "Module.Chart.BarTime", version = 1.00f, OldVersionNames = "BarTime_Chart")
@NioTools(Category = ToolsCategory.Chart, IconResource = "tools_icon_chart_bartime_64", ToolsName = "Tools.Module.Chart.BarTime.Name")
@Voice(Matched = {"bar time chart", "bar time graph"})
public class BarTime_Chart extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {

    // Module kind handed to the base class constructor.
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_chart_bartime_64;
    static final int NAME = R.string.Tools_Module_Chart_BarTime_Name;

    // One entry per bar series. SYNTHESIZE turns each entry, in list order, into a NUMBER input
    // pin keyed from 2 upward, and the entry's colorFill colours its bars.
    @SettingValue(key = "sachem")
    @UI_List(Pos = 2, Title = "Setting.Module.Chart.BarTime.listItems.Title")
    List<BarChartItem> listItems = new ArrayList<BarChartItem>();

    // Horizontal limit lines for the left axis. They are read only while the front panel is built,
    // so edits appear once that view is created again.
    @SettingValue(key = "lms")
    @UI_List(Pos = 3, Title = "Setting.Module.Chart.BarTime.ListLimits.Title")
    List<LimitItem> ListLimits = new ArrayList<LimitItem>();

    // Sets the starting visibility of the tools bar above the chart; a long press on the chart
    // toggles the bar without changing this setting.
    @SettingValue(key = "tools")
    @UI_Switch(Pos = 4, Title = "Setting.Module.Chart.BarTime.Show_tools.Title", IconName = "gmd-edit")
    Boolean Show_tools = false;

    // Stays null until onCreateFrontpanelUI runs; onRun, Set_Process_Output_UI and
    // init_DataSets_of_chart check for this and return.
    private BarChart mChart;
    // The data object currently set on the chart. It is reached through the synchronized getter
    // and setter and is also the lock held in Update_Value_show_chart.
    volatile BarData data_chart;
    // The pending background run; process starts no new run while this one is not done.
    Future<?> future;
    // Counts submitted runs so that a posted UI update can tell whether a newer run has started
    // since it was posted.
    volatile int run_count = 0;

    // Staging buffer that onRun fills off the UI thread. Series i here feeds series i of the
    // displayed data, and entries leave it once they are copied.
    volatile BarData data_copy = new BarData();

    // The last posted UI update, kept so that a newer post can remove it before it runs.
    Runnable UI_CHART_Runable;

    // Default handed to getData when an input pin is read.
    float defult_val = 0;
    int SHOW_VALUES_COUNT = 5;
    // The most entries a displayed series keeps; the oldest are dropped first.
    int MAX_VALUES_COUNT = 10;
    // Tick counter that advances once per onRun. It is reset to zero on stop and whenever the
    // series are rebuilt.
    int x_increment = 0;
    int last_xValue = 0;
    // Toolbar state: filled versus outlined bars, and whether value labels are drawn.
    Boolean  Mode_DrawFilled = true;
    Boolean  Mode_DrawCircles = true;

    // Each pattern map is keyed by input pin key and holds, in order of these fields, the last
    // value read, a name key, the port type, the display name, the settings item, the built data
    // set, and that set's index in the chart data.
    SparseArray<Object> valeus_pattern = new SparseArray<>();
    SparseArray<String> key_pattern = new SparseArray<>();
    SparseArray<PortTypeInterface> TAGs_pattern = new SparseArray<>();
    SparseArray<String> NAMEs_pattern = new SparseArray<>();
    SparseArray<BarChartItem> CHART_TYPE_pattern = new SparseArray<>();
    SparseArray<com.github.mikephil.charting.data.BarDataSet> CHART_DATA_SET_pattern = new SparseArray<>();
    SparseIntArray DataSet_Index_pattern = new SparseIntArray();

    // Lays out the pins once here; RELOAD_GUI repeats the layout after the settings are
    // synthesized.
    public BarTime_Chart(Context context, ClassItem item) {
        super(context, model, item);
        init_PINs();
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    // Builds one left-side connector per input pin at positions 1, 2, and so on in pin order, then
    // a trigger input with key 100 in the next slot. Example: with three items, pins 2, 3 and 4
    // sit at positions 1 to 3 and the trigger at 4. A pin missing from the maps falls back to
    // OBJECT and to that type's title.
    public void init_PINs() {
        LinkedBlockingQueue<Connector> Connectors = new LinkedBlockingQueue<Connector>();
        int i;
        int index = 1;
        for (i = 0; i < sizeOfInputPins(); i++) {
            int PinKey = getInputPinKeyAtIndex(i);
            PortTypeInterface TAG = TAGs_pattern.get(PinKey);
            if (TAG == null) TAG = PortType.OBJECT;
            String Name = NAMEs_pattern.get(PinKey);
            if (Name == null) Name = TAG.getTitle();
            ConnectorPosition position = new ConnectorPosition(Position.LEFT, index++);
            Connectors.add(new Connector(TAG, position, PinDirection.Input, PinKey, Name));
        }
        {
            ConnectorPosition position = new ConnectorPosition(Position.LEFT, index++);
            Connectors.add(new Connector(PortType.TRIGGER, position, PinDirection.Input, 100));
        }
        setConnectors(Connectors);
    }

    @Override
    public void onSettingActionConfirm() {
        // Applying the settings rebuilds the pins, connectors and chart series, which also clears
        // the plotted bars.
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout layout, boolean isNew) {

    }

    @Override
    public void onPrePlay() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        // Clears the chart and restarts the tick count so the next play begins from tick zero.
        x_increment = 0;
        init_DataSets_of_chart();
    }

    @Override
    protected void process(int chainId) {
        // Reads the inputs on every call, even when the run below is skipped, so valeus_pattern
        // always holds the latest values.
        onSetProcessInput();

        // While an earlier background run is still working, this call returns before any of the
        // steps below, triggerNext included.
        if (future != null && !future.isDone()) return;

        // Bumped before submission so that an update posted by an older run sees the change.
        run_count++;
        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {
                // Order inside the task: buffer the new bars, post the UI copy, then pass control
                // on with triggerNext.
                onRun();
                onSetProcessOutput();
                Set_Process_Output_UI();
                triggerNext();
            }
        });
    }

    // Appends one bar per numeric input to data_copy at the current tick and leaves the displayed
    // chart untouched; the posted UI runnable moves the bars later. It first refreshes data_chart
    // from the chart and stops if the chart holds no data yet.
    public void onRun() {
        if (mChart == null) return;
        setData_chart(mChart.getData());
        if (getData_chart() == null) return;

        // Each tick takes four x slots, so the bars of one tick stand side by side.
        int CHART_STEP_SKIP = 4;
        // Post-increment: this run uses the current tick and the next run uses the one after.
        double xin = this.x_increment++;
        double xout;

        for (int i = 0; i < valeus_pattern.size(); i++) {
            int pin = valeus_pattern.keyAt(i);
            Object value = valeus_pattern.get(pin);
            // SparseIntArray returns 0 for a key it does not hold, so a pin with no recorded index
            // goes to the first series.
            int indexOfDataSet = DataSet_Index_pattern.get(pin);
            if (data_copy == null) continue;
            // Skips values that are not numbers, null included.
            if (!(value instanceof Number)) continue;
            if (indexOfDataSet < 0) continue;
            if (!(value instanceof Number)) continue;
            // add empty data sets until the target index exists
            if (indexOfDataSet >= data_copy.getDataSetCount()) {
                for (int k = data_copy.getDataSetCount(); k <= indexOfDataSet; k++) {
                    ArrayList<BarEntry> values = new ArrayList<BarEntry>();
                    com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(values, "");
                    data_copy.addDataSet(set);
                }
            }

            // x is the tick times four plus the series index; for example, tick 3 on series 1
            // gives 3*4+1 = 13.
            xout = xin * CHART_STEP_SKIP + indexOfDataSet;
            data_copy.addEntry(new BarEntry((float) xout, ((Number) value).floatValue()), indexOfDataSet);
        }

        last_xValue = (int) xin;
    }

    // Posts the copy from data_copy into the chart onto the UI thread. Any update from here still
    // waiting is removed first, so repeated calls leave at most one queued.
    public void Set_Process_Output_UI() {
        if (mChart == null) return;
        mChart.removeCallbacks(UI_CHART_Runable);
        // Captured so the runnable can compare it with run_count when it finally runs.
        final int posted_run = run_count;
        UI_CHART_Runable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips the copy only when a newer run has started and is still working. That
                    // run posts its own update when it ends, so the buffer is still copied.
                    if (run_count != posted_run && future != null && !future.isDone()) return;
                    Update_Value_show_chart();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        };
        mChart.post(UI_CHART_Runable);
    }

    @Override
    public void onSetProcessInput() {
        // An exception while reading stops the loop; pins after it keep their previous values.
        try {
            for (int i = 0; i < sizeOfInputPins(); i++) {
                int PinKey = getInputPinKeyAtIndex(i);
                Pin v = getInputPin(PinKey);
                Object value = getData(v, defult_val, Object.class);
                valeus_pattern.put(PinKey, value);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onSetProcessOutput() {
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup LLview) {

        if (LLview == null) return;

        LinearLayout mLayout = new LinearLayout(LLview.getContext());
        mLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams params_wc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mChart = new BarChart(LLview.getContext());

        LayoutInflater vi = LayoutInflater.from(LLview.getContext());
        // Inflates against LLview without attaching, so the view gets matching layout params and
        // is then added to mLayout.
        View layout_tools_chart = vi.inflate(R.layout.layout_tools_chart, LLview, false);

        mLayout.addView(layout_tools_chart, params_wc);
        mLayout.addView(mChart, params);
        LLview.addView(mLayout, params);

        init_tools_chart(layout_tools_chart);
        // Animates the tools bar as it shows and hides.
        mLayout.setLayoutTransition(new LayoutTransition());

        layout_tools_chart.setVisibility(Show_tools ? View.VISIBLE : View.GONE);
        mChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Flips the bar's visibility; returning false leaves the long press unconsumed.
                int active = layout_tools_chart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                layout_tools_chart.setVisibility(active);
                return false;
            }
        });

        mChart.setOnChartGestureListener(ChartGestureListener);
        mChart.setOnChartValueSelectedListener(ChartValueSelectedListener);

        mChart.setDrawGridBackground(false);
        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText("title of chart");
        mChart.setDescription(description);
        mChart.setNoDataText("You need to provide data for the chart.");
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        // Marker view drawn over a highlighted bar.
        MyMarkerView mv = new MyMarkerView(LLview.getContext(), R.layout.custom_marker_view);
        mChart.setMarker(mv);

        YAxis axisL = mChart.getAxisLeft();


        // Cleared first so that rebuilding the panel does not stack duplicate lines.
        axisL.removeAllLimitLines();

        for (LimitItem item : ListLimits) {
            LimitLine LimitLines = new LimitLine(item.value, item.Name);
            LimitLines.setLineWidth((float) item.width);
            // The dash pattern needs at least two values: the dash length first, then the gap,
            // with phase 0.
            if (item.effect != null && item.effect.length > 1)
                LimitLines.enableDashedLine(item.effect[0], item.effect[1], 0.0F);
            LimitLines.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            LimitLines.setTextSize(10);
            LimitLines.setLineColor(item.colorFill);
            axisL.addLimitLine(LimitLines);
        }
        axisL.enableGridDashedLine(10f, 10f, 0f);
        axisL.setDrawLimitLinesBehindData(false);
        axisL.setDrawGridLines(true);
        // Only the left axis is shown, and it carries the limit lines.
        mChart.getAxisRight().setEnabled(false);

        // init_DataSets_of_chart does nothing while mChart is null, so it must run here, once the
        // chart exists.
        init_DataSets_of_chart();

        mChart.getLegend().setForm(Legend.LegendForm.LINE);
        // The y range follows the entries in view as the chart scrolls and zooms.
        mChart.setAutoScaleMinMaxEnabled(true);

    }

    // Logs chart gestures; only the end-of-gesture handler changes chart state.
    OnChartGestureListener ChartGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

            // un-highlight values after the gesture is finished and no single-tap
            if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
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
            Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
        }
    };

    // Logs the selected entry together with the visible and total axis ranges; the chart state is
    // not changed.
    com.github.mikephil.charting.listener.OnChartValueSelectedListener ChartValueSelectedListener = new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            Log.i("Entry selected", e.toString());
            Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());
            Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
        }

        @Override
        public void onNothingSelected() {
            Log.i("Nothing selected", "Nothing selected.");
        }
    };

    // Runs on the UI thread. For each displayed series it takes the buffer series at the same
    // index, appends its entries, removes that many from the head of the buffer, and trims the
    // series to MAX_VALUES_COUNT. Example: 9 shown plus 3 buffered gives 12, so the 2 oldest go
    // and 10 remain. An exception is logged and ends the rest of the update.
    private void Update_Value_show_chart() {

        // Locks the current data object, so updates that take the same lock run one at a time.
        synchronized (getData_chart()) {
            try {
                List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> sets = getData_chart().getDataSets();
                for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet Dataset : sets) {
                    // The buffer series is matched by position, so data_copy must keep the same
                    // index order as DataSet_Index_pattern.
                    com.github.mikephil.charting.interfaces.datasets.IBarDataSet tmpData = data_copy.getDataSetByIndex(getData_chart().getIndexOfDataSet(Dataset));
                    // The count is taken before copying, so only the entries present now are moved
                    // and removed; entries that onRun appends meanwhile stay at the tail for the
                    // next update.
                    int count = tmpData.getEntryCount();
                    for (int i = 0; i < count; i++) {
                        try {
                            Dataset.addEntry(tmpData.getEntryForIndex(i));
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                    // the copied entries leave the buffer
                    for (int i = 0; i < count; i++) tmpData.removeFirst();
                    // drop the oldest entries beyond MAX_VALUES_COUNT
                    if (Dataset.getEntryCount() > MAX_VALUES_COUNT) {
                        int ss = Dataset.getEntryCount();
                        for (int i = 0; i < ss - MAX_VALUES_COUNT; i++) {
                            try {
                                Dataset.removeFirst();
                            } catch (Exception error) {
                                Log.e("--------------", "-------------------------------");
                                error.printStackTrace();
                            }
                        }
                    }
                    // Recomputes the data ranges after each series changes.
                    getData_chart().notifyDataChanged();
                    tmpData.calcMinMax();
                }

                getData_chart().notifyDataChanged();
                // The chart recomputes its axes and then redraws.
                mChart.notifyDataSetChanged();
                mChart.postInvalidate();
            } catch (Exception error) {
                Log.e("--------", "---------Update_Value_show_chart-------");
                error.printStackTrace();
            }


        }
    }

    // Periodic hook: once chart data exists, it posts the UI copy again so buffered bars appear
    // even without a new process call.
    protected void ONE_SEC_SIGNAL() {
        if (mChart.getData() == null) return;
        Set_Process_Output_UI();
    }

    // Rebuilds the displayed chart data. It clears the chart and the buffer, resets the counters,
    // and creates one coloured series per item in ascending pin key order, recording each pin's
    // series index; for example, pins 2, 3 and 4 get indexes 0, 1 and 2. It does nothing while the
    // chart view is absent.
    private void init_DataSets_of_chart() {
        if (mChart == null) return;
        mChart.clear();
        x_increment = 0;
        last_xValue = 0;
        CHART_DATA_SET_pattern.clear();
        DataSet_Index_pattern.clear();
        // clearValues drops the buffer's series as well; onRun adds empty ones back on demand.
        data_copy.clearValues();
        ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>();
        for (int i = 0; i < CHART_TYPE_pattern.size(); i++) {
            int pin = CHART_TYPE_pattern.keyAt(i);
            BarChartItem item = CHART_TYPE_pattern.get(pin);
            String Name = NAMEs_pattern.get(pin);

            ArrayList<BarEntry> values = new ArrayList<BarEntry>();
            com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(values, Name);
            set.setColor(item.colorFill);
            set.setValueTextSize(9f);
            // Value labels use MyValueFormatter, with two decimals rounded up.
            set.setValueFormatter(new MyValueFormatter());
            set.setColor(item.colorFill);
            CHART_DATA_SET_pattern.put(pin, set);
            dataSets.add(set);
            DataSet_Index_pattern.put(pin, dataSets.size() - 1);
        }
        BarData ThisiIsTheData = new BarData(dataSets);
        // The same object is stored as data_chart for the UI copy step.
        mChart.setData(ThisiIsTheData);
        setData_chart(ThisiIsTheData);
    }

    // Wires the tools bar. The bezier button is hidden; the other buttons toggle fill, toggle
    // value labels and control zoom.
    private void init_tools_chart(View view) {

        ImageButton button_tools_chart_CUBIC_BEZIER = (ImageButton) view.findViewById(R.id.button_tools_chart_CUBIC_BEZIER);
        button_tools_chart_CUBIC_BEZIER.setVisibility(View.GONE);
        final ImageButton button_tools_chart_Filled = (ImageButton) view.findViewById(R.id.button_tools_chart_Filled);
        button_tools_chart_Filled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches each configured series, found by its recorded index, between solid bars
                // and transparent bars with a border of width 2 in the item's colour.
                Mode_DrawFilled = !Mode_DrawFilled;

                for (int i = 0; i < CHART_TYPE_pattern.size(); i++) {
                    int pin = CHART_TYPE_pattern.keyAt(i);
                    BarChartItem item = CHART_TYPE_pattern.get(pin);
                    int indexOfDataSet = DataSet_Index_pattern.get(pin);
                    com.github.mikephil.charting.data.BarDataSet set1 = (com.github.mikephil.charting.data.BarDataSet) mChart.getData().getDataSetByIndex(indexOfDataSet);
                    if (set1 == null) continue;
                    if (!Mode_DrawFilled) {
                        set1.setBarBorderWidth(2f);
                        set1.setBarBorderColor(item.colorFill);
                        set1.setColor(Color.TRANSPARENT);
                    } else {
                        set1.setBarBorderWidth(0f);
                        set1.setColor(item.colorFill);
                    }
                }
                if (Mode_DrawFilled) button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_yes);
                else button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_no);
                mChart.invalidate();

            }
        });

        final ImageButton button_tools_chart_Circles = (ImageButton) view.findViewById(R.id.button_tools_chart_Circles);
        button_tools_chart_Circles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles value labels on every data set in the chart.
                Mode_DrawCircles = !Mode_DrawCircles;
                for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet set1 : mChart.getData().getDataSets()) {
                    com.github.mikephil.charting.data.BarDataSet set = (com.github.mikephil.charting.data.BarDataSet) set1;
                    if (Mode_DrawCircles) set.setDrawValues(true);
                    else set.setDrawValues(false);
                }
                if (Mode_DrawCircles)
                    button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
                else button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);
                mChart.invalidate();

            }
        });

        ImageButton button_tools_chart_zoom_fit = (ImageButton) view.findViewById(R.id.button_tools_chart_zoom_fit);
        button_tools_chart_zoom_fit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fitScreen resets all zoom and panning.
                mChart.fitScreen();
                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_out = (ImageButton) view.findViewById(R.id.button_tools_chart_zoom_out);
        button_tools_chart_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChart.zoomOut();
                mChart.invalidate();
            }
        });
        ImageButton button_tools_chart_zoom_in = (ImageButton) view.findViewById(R.id.button_tools_chart_zoom_in);
        button_tools_chart_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChart.zoomIn();
                mChart.invalidate();
            }
        });
    }

    // Rebuild order: synthesize pins and maps from the settings, build connectors from those pins,
    // refresh the back-panel block, then build the chart series. Each step reads what the step
    // before it wrote, and an exception is printed and skips the steps after it.
    void RELOAD_GUI() {
        try {
            SYNTHESIZE();
            init_PINs();
            refreshBlockViewInBackpanel();
            init_DataSets_of_chart();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // Rebuilds the input pins and pattern maps from listItems, with keys starting at 2, each pin
    // typed NUMBER and starting at 0.0; for example, items A and B give pins 2 and 3. It also
    // appends one empty series per item to data_copy.
    private void SYNTHESIZE() {
        int pin = 2;
        clearInputPins();
        valeus_pattern.clear();
        key_pattern.clear();
        TAGs_pattern.clear();
        NAMEs_pattern.clear();
        CHART_TYPE_pattern.clear();

        for (BarChartItem item : listItems) {
            addInputPin(pin, new Pin(item.Name, null));
            TAGs_pattern.put(pin, PortType.NUMBER);
            NAMEs_pattern.put(pin, item.Name);
            CHART_TYPE_pattern.put(pin, item);
            valeus_pattern.put(pin, 0.0f);
            key_pattern.put(pin, item.Name);

            ArrayList<BarEntry> values = new ArrayList<BarEntry>();
            com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(values, item.Name);
            data_copy.addDataSet(set);
            pin++;
        }
    }

    // Returns the port type named between the first pair of braces, or OBJECT when there is none;
    // for example, "Speed{NUMBER}" passes "NUMBER" to PortTypeHelper.Search.
    private PortTypeInterface Get_TAG(String text) {
        Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return PortTypeHelper.Search(matcher.group(1));
        }
        return PortType.OBJECT;
    }

    // Returns the text before the first opening brace, or the whole text when there is none; for
    // example, "Speed{NUMBER}" gives "Speed".
    private String Get_Name(String text) {
        Pattern pattern = Pattern.compile("(.*?)\\{");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return text;
    }

    // Formats bar labels with at most two decimals, rounding up; for example, 3.141 gives "3.15"
    // and 2.0 gives "2".
    protected class MyValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.CEILING);
            return df.format(value);
        }
    }

    // getter and setter

    public synchronized BarData getData_chart() {
        // Called from both the background run and the UI runnable; the synchronized getter and
        // setter keep a read and a write from overlapping.
        return data_chart;
    }

    public synchronized void setData_chart(BarData data_chart) {
        this.data_chart = data_chart;
    }

}
