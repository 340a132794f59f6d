/*
 * Draws a pie chart whose slices are fed by numeric input pins, one pin per configured list item.
 * SYNTHESIZE turns listItems into input pins and lookup tables keyed by pin key. init_PINs turns
 * those pins, plus a trigger, into connectors, and init_DataSets_of_chart builds one data set with
 * a zero slice per item, recording each slice's index by pin key. On each process call the input
 * values are copied into valeus_pattern, then a background task writes them into the slices and
 * posts a redraw to the main thread.
 */
package velvador.modules.chart;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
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

import velvador.modules.chart.classes.PieChartItem;

@NioPackage(name = "Module.Chart.Pie", version = 1.0f, date = "2017",
        OldVersionNames = {"Pie_Chart"})
@NioTools(ToolsName = "Tools.Module.Chart.Pie.Name", IconResource = "tools_icon_chart_pie_64", Category = ToolsCategory.Chart)
@Voice(Matched = {"pie chart", "pie graph"})

public class Pie_Chart extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {
    // Module model, icon and name resources passed to or exposed for the module framework; the
    // constructor hands model to the base class.
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.tools_icon_chart_pie_64;
    static final int NAME = R.string.Tools_Module_Chart_Pie_Name;

    int input1_Float_ID = 1;
    // Handle of the latest background run started by process; a new run is submitted only when
    // this is null or done.
    Future<?> future;
    // Configured slices, one input pin and one pie entry per element, in list order.
    @SettingValue(key = "sachem")
    @UI_List(Pos = 2, Title = "Setting.Module.Chart.Pie.listItems.Title")
    List<PieChartItem> listItems = new ArrayList<PieChartItem>();

    // Initial visibility of the tool bar above the chart; a long click on the chart toggles it
    // afterwards.
    @SettingValue(key = "lms")
    @UI_Switch(Pos = 3, Title = "Setting.Module.Chart.Pie.Show_tools.Title", IconName = "gmd-edit")
    Boolean Show_tools = false;
    // Passed to SYNTHESIZE on every reload.
    String Command = "";

    // Data the background run writes slice values into; read and written through the synchronized
    // accessors because onRun runs off the main thread and the redraw runnable runs on it.
    volatile PieData data_chart;
    // Collects one empty, labelled data set per item during SYNTHESIZE; its values are cleared
    // whenever the chart data is rebuilt.
    volatile PieData data_copy = new PieData();

    // Fallback passed to getData when an input pin yields no value.
    float defult_val = 0;

    private PieChart mChart;
    LineDataSet.Mode MODE = LineDataSet.Mode.CUBIC_BEZIER;
    Boolean Mode_DrawFilled = true;
    // Controls whether slice values are drawn as text; flipped by the circles tool button.
    Boolean Mode_DrawCircles = true;
    // Lookup tables keyed by input pin key (2, 3, 4 and so on), all refilled together by
    // SYNTHESIZE; Entery_Index_pattern maps a pin key to the slice's position in the data set.
    SparseArray<Object> valeus_pattern = new SparseArray<Object>();
    SparseArray<String> key_pattern = new SparseArray<String>();
    SparseArray<PortTypeInterface> TAGs_pattern = new SparseArray<PortTypeInterface>();
    SparseArray<String> NAMEs_pattern = new SparseArray<String>();
    SparseArray<PieChartItem> CHART_TYPE_pattern = new SparseArray<PieChartItem>();
    SparseArray<PieEntry> CHART_DATA_PieEntry_pattern = new SparseArray<PieEntry>();
    SparseIntArray Entery_Index_pattern = new SparseIntArray();

    // Builds connectors from whatever input pins exist at construction time; RELOAD_GUI rebuilds
    // them once the settings have been synthesized.
    public Pie_Chart(Context context, ClassItem classItem) {
        super(context, model, classItem);
        init_PINs();
    }

    // Lays out one left-side input connector per input pin at positions 1..n, then the trigger at
    // n+1, so three items with keys 2, 3, 4 sit at positions 1, 2, 3 and the trigger at 4.
    protected void init_PINs() {
        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<Connector>();


        int count = 1;

        for (int i = 0; i < sizeOfInputPins(); i++) {
            int key = getInputPinKeyAtIndex(i);
            PortTypeInterface tag = TAGs_pattern.get(key);
            // A pin without a recorded tag is shown as OBJECT, and one without a recorded name
            // takes the tag's title.
            if (tag == null) {
                tag = PortType.OBJECT;
            }
            String name = NAMEs_pattern.get(key);
            if (name == null) {
                name = tag.getTitle();
            }
            ConnectorPosition p = new ConnectorPosition(Position.LEFT, count++);//Position
            Connector con = new Connector(tag, p, PinDirection.Input, key, name);
            connectors.add(con);
        }


        ConnectorPosition p = new ConnectorPosition(Position.LEFT, count++);//Position
        // Trigger pin uses the fixed key 100, apart from the item keys SYNTHESIZE hands out from 2
        // upward.
        Connector trigger = new Connector(PortType.TRIGGER, p, PinDirection.Input, 100);
        connectors.add(trigger);


        // Replaces the whole connector set in one call, so stale connectors from a previous item
        // list do not remain.
        setConnectors(connectors);
    }

    // Runs on a background thread: reads the chart's current data and writes each numeric input
    // into the slice whose index was recorded for that pin key. Non-numeric values leave their
    // slice unchanged.
    public void onRun() {
        // Local copy so a concurrent UI rebuild that reassigns the field does not switch charts
        // mid-run.
        PieChart mChart = this.mChart;
        if (mChart == null) {
            return;
        }
        setData_chart(mChart.getData());
        if (getData_chart() == null) {
            return;
        }

        for (int i = 0; i < valeus_pattern.size(); i++) {
            Integer v_key = valeus_pattern.keyAt(i);
            Object val = valeus_pattern.get(v_key);
            // SparseIntArray.get returns 0 for a key with no recorded index.
            int Index = Entery_Index_pattern.get(v_key);
            if (val instanceof Number && Index >= 0) {
                getData_chart().getDataSet().getEntryForIndex(Index).setY(((Number) val).floatValue());
            }
        }
    }

    Runnable UI_CHART_Runable;
    Handler UI_handler = new Handler(Looper.getMainLooper());

    // Queues a redraw on the main looper, since views may only be touched on the UI thread.
    public void Set_Process_Output_UI() {
        // Dropping the previous pending runnable first means bursts of updates collapse into one
        // redraw.
        UI_handler.removeCallbacks(UI_CHART_Runable);
        UI_CHART_Runable = new Runnable() {
            @Override
            public void run() {
                // Data set, chart and view are notified in that order so the chart recomputes from
                // the updated entries before it repaints. Errors are printed so a redraw failure
                // does not stop later ones.
                try {
                    getData_chart().notifyDataChanged();
                    mChart.notifyDataSetChanged();
                    mChart.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        UI_handler.post(UI_CHART_Runable);
    }

    @Override
    public void onSetProcessInput() {
        try {
            for (int i = 0; i < sizeOfInputPins(); i++) {
                int key = getInputPinKeyAtIndex(i);
                Object val = getData(getInputPin(key), defult_val, Object.class);
                valeus_pattern.put(key, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup UI) {
        if (UI == null) {
            return;
        }
        LinearLayout ALL = new LinearLayout(UI.getContext());
        ALL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams chart_frame_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams chart_tools_frame_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mChart = new PieChart(UI.getContext());


        LayoutInflater inflater = (LayoutInflater) UI.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout_tools_chart = inflater.inflate(R.layout.layout_tools_chart, UI, false);
        ALL.addView(layout_tools_chart, chart_tools_frame_params);
        ALL.addView(mChart, chart_frame_params);
        UI.addView(ALL, chart_frame_params);

        init_tools_chart(layout_tools_chart);


        LayoutTransition mTransitioner;
        mTransitioner = new LayoutTransition();
        ALL.setLayoutTransition(mTransitioner);
        layout_tools_chart.setVisibility(Show_tools ? View.VISIBLE : View.GONE);
        mChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed by this listener.
                layout_tools_chart.setVisibility(layout_tools_chart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return false;
            }
        });


        mChart.setOnChartGestureListener(ChartGestureListener);

        com.github.mikephil.charting.components.Description desc = new com.github.mikephil.charting.components.Description();
        desc.setText("title of chart");
        mChart.setDescription(desc);
        mChart.setNoDataText("You need to provide data for the chart.");
        mChart.setTouchEnabled(true);
        LimitLine limitLine = new LimitLine(85f, "Upper Limit");
        limitLine.setLineWidth(2f);
        limitLine.enableDashedLine(10f, 3f, 0f);
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        limitLine.setTextSize(10f);

        LimitLine llXAxis = new LimitLine(-30f, "Lower Limit");
        llXAxis.setLineWidth(2f);
        llXAxis.enableDashedLine(10f, 3f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        init_DataSets_of_chart();
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    // Logs chart gestures. When a gesture other than a single tap ends, it clears all highlighted
    // slices, so a tap keeps its selection but a drag does not.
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

    // Shows up to two decimals rounded toward positive infinity with no trailing zeros: 3.141
    // becomes "3.15", 2.0 becomes "2", and -1.239 becomes "-1.23".
    protected class MyValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            DecimalFormat mFormat = new DecimalFormat("#.##");
            mFormat.setRoundingMode(RoundingMode.CEILING);
            return mFormat.format(value);
        }

    }


    // Requests a redraw only when the chart already holds data.
    protected void ONE_SEC_SIGNAL() {
        if (mChart.getData() != null) {
            Set_Process_Output_UI();
        }
    }


    // Rebuilds the chart from scratch: one PieEntry of value 0 per item, labelled with the item
    // name and coloured with its colorFill, in key order. Each entry's list index is stored under
    // its pin key, so for keys 2, 3, 4 the indices are 0, 1, 2. Every slice therefore shows zero
    // until the next run.
    private void init_DataSets_of_chart() {
        PieChart mChart = this.mChart;
        if (mChart == null) {
            return;
        }
        // Chart data and both entry lookups are cleared first, so entries from a previous item
        // list cannot be matched to new keys.
        mChart.clear();//clear data
        CHART_DATA_PieEntry_pattern.clear();
        Entery_Index_pattern.clear();
        data_copy.clearValues();


        ArrayList<PieEntry> DATA = new ArrayList<PieEntry>();

        int colorfull[] = new int[CHART_TYPE_pattern.size()];

        for (int i = 0; i < CHART_TYPE_pattern.size(); i++) {
            Integer name = CHART_TYPE_pattern.keyAt(i);
            colorfull[i] = CHART_TYPE_pattern.get(name).colorFill;
            String name_str = NAMEs_pattern.get(name);
            PieEntry pieEntry = new PieEntry(0, name_str);
            DATA.add(pieEntry);
            CHART_DATA_PieEntry_pattern.put(name, pieEntry);
            Entery_Index_pattern.put(name, DATA.size() - 1);
        }

        PieDataSet dataSet = new PieDataSet(DATA, "");
        dataSet.setColors(colorfull);

        dataSet.setValueTextSize(9f);
        dataSet.setValueFormatter(new MyValueFormatter());

        PieData pieData = new PieData(dataSet);
        this.mChart.setData(pieData);
        setData_chart(pieData);
    }

    // Hides the line-chart and zoom buttons from the shared tool layout and keeps only the circles
    // button. That button toggles value labels on every data set, swaps its icon and redraws the
    // chart.
    private void init_tools_chart(View table_layout) {
        ImageButton button_tools_chart_CUBIC_BEZIER = (ImageButton) table_layout.findViewById(R.id.button_tools_chart_CUBIC_BEZIER);
        ImageButton button_tools_chart_Filled = (ImageButton) table_layout.findViewById(R.id.button_tools_chart_Filled);
        ImageButton button_tools_chart_Circles = (ImageButton) table_layout.findViewById(R.id.button_tools_chart_Circles);

        button_tools_chart_CUBIC_BEZIER.setVisibility(View.GONE);
        button_tools_chart_Filled.setVisibility(View.GONE);
        button_tools_chart_Circles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mode_DrawCircles = !Mode_DrawCircles;
                for (IPieDataSet set : mChart.getData().getDataSets()) {
                    PieDataSet dataset = (PieDataSet) set;
                    if (Mode_DrawCircles) {
                        dataset.setDrawValues(true);
                    } else {
                        dataset.setDrawValues(false);
                    }
                }
                if (Mode_DrawCircles) {
                    button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
                } else {
                    button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);
                }
                mChart.invalidate();
            }
        });
        table_layout.findViewById(R.id.button_tools_chart_zoom_fit).setVisibility(View.GONE);
        table_layout.findViewById(R.id.button_tools_chart_zoom_out).setVisibility(View.GONE);
        table_layout.findViewById(R.id.button_tools_chart_zoom_in).setVisibility(View.GONE);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    // Order matters: SYNTHESIZE fills the pin tables that init_PINs and init_DataSets_of_chart
    // read, so running either one first would use the old item list. Any failure is printed and
    // the remaining steps are skipped.
    void RELOAD_GUI() {
        try {
            SYNTHESIZE(Command);//new list parameters
            init_PINs();//Create new PINs
            refreshBlockViewInBackpanel();
            init_DataSets_of_chart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Clears all pins and tables, then gives each item the next key starting at 2. For items A, B,
    // C this gives pins 2, 3, 4, all typed NUMBER with initial value 0f.
    private void SYNTHESIZE(String command) {
        clearInputPins();
        valeus_pattern.clear();
        key_pattern.clear();
        TAGs_pattern.clear();
        NAMEs_pattern.clear();
        CHART_TYPE_pattern.clear();
        int count = 2;

        for (PieChartItem chart_item : listItems) {
            addInputPin(count, new Pin(chart_item.Name, null));
            PortType TAG = PortType.NUMBER;
            TAGs_pattern.put(count, TAG);
            NAMEs_pattern.put(count, chart_item.Name);
            CHART_TYPE_pattern.put(count, chart_item);
            valeus_pattern.put(count, 0f);
            key_pattern.put(count, chart_item.Name);
            ArrayList<PieEntry> dataSetBuff = new ArrayList<PieEntry>();
            PieDataSet dataSet = new PieDataSet(dataSetBuff, chart_item.Name);
            data_copy.addDataSet(dataSet);
            count++;
        }
    }

    // Returns the port type named between the first pair of braces, so "Speed{X}" looks up "X"; a
    // label without braces yields OBJECT.
    private PortTypeInterface Get_TAG(String label) {
        Pattern regex = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = regex.matcher(label);
        if (matcher.find()) {
            return PortTypeHelper.Search(matcher.group(1));//Get name from between {}
        }
        return PortType.OBJECT;
    }

    // Returns the text before the first '{', so "Speed{X}" gives "Speed"; a label with no brace is
    // returned whole.
    private String Get_Name(String label) {
        Pattern regex = Pattern.compile("(.*?)\\{");
        Matcher matcher = regex.matcher(label);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return label;
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onInitializeSettingUI(View table_layout, final LinearLayout setting_ui, boolean applyTextListener) {
    }

    // Rebuilding the data sets resets every slice to zero when the module stops.
    @Override
    public void onStop() {
        init_DataSets_of_chart();//clear data of chart
    }

    @Override
    protected void onSetProcessOutput() {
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

    // Async
    @Override
    protected void process(int pin_key) {
        onSetProcessInput();
        if (future == null || future.isDone()) {
            future = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                    .submit(new Runnable() {
                        @Override
                        public void run() {
                            onRun();// Preform
                            onSetProcessOutput();//Send value of PINs
                            Set_Process_Output_UI();//out put to UI
                            // Downstream modules are triggered after the values are written and a
                            // redraw is queued, but the redraw itself may not have run yet.
                            triggerNext();
                        }
                    });
        }
    }

    // Synchronized accessors pair with the volatile field because the background run sets this
    // value while the main-thread redraw reads it.
    public synchronized PieData getData_chart() {
        return data_chart;
    }

    public synchronized void setData_chart(PieData data_chart) {
        this.data_chart = data_chart;
    }

}
