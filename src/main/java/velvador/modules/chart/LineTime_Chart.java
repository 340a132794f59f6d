/*
 * Plots numeric input pins as live lines on a line chart in the module's front panel, one data set
 * per configured line item. init_PINs turns each item into an input pin, and process copies the
 * current pin values into publishSubject. startSubscribing, started from onPrePlay, appends each
 * copied sample on the main thread through AddData and limits redraws to one per 50 ms. onStop
 * ends the subscription and rebuilds the data sets, and confirming the settings runs RELOAD_GUI to
 * rebuild the pins and lines. The chart exists only once onCreateFrontpanelUI has run, and process
 * sends nothing before that.
 */
package velvador.modules.chart;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.reactivex.subjects.PublishSubject;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Stroke;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import velvador.modules.chart.classes.LimitItem;
import velvador.modules.chart.classes.LineChartItem;
import velvador.modules.chart.classes.MyMarkerView;

public class LineTime_Chart extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {
    final static String TAG_LOG = LineTime_Chart.class.getSimpleName();
    final static ModuleModel model = ModuleModel.INDICATOR;
    final static int ICON = R.drawable.tools_icon_chart_line2_64;
    final static int NAME = R.string.Tools_Module_Chart_LineTime_Name;
    //    *********************** CONFIG VARIABLES *************************
    @SettingValue(key = "sachem")
    @UI_List(Pos = 2, Title = "Setting.Module.Chart.LineTime.listItems.Title")
    List<LineChartItem> listItems = new ArrayList<>();

    /**
     * Each item becomes a horizontal LimitLine on the left axis, but only in onCreateFrontpanelUI,
     * because init_DataSets_of_chart clears the data and leaves the limit lines as they are.
     */
    @SettingValue(key = "lms")
    @UI_List(Pos = 3, Title = "Setting.Module.Chart.LineTime.ListLimits.Title")
    List<LimitItem> ListLimits = new ArrayList<>();

    /**
     * Sets only the toolbar's starting visibility; a long press on the chart toggles the toolbar
     * without writing back to this field.
     */
    @SettingValue(key = "tools")
    @UI_Switch(Pos = 4, Title = "Setting.Module.Chart.LineTime.Show_tools.Title", IconName = "gmd-edit")
    Boolean Show_tools = false;

    /**
     * Applied to every new data set in init_DataSets_of_chart, and cycled across all current data
     * sets by the toolbar's mode button.
     */
    @SettingValue(key = "umode")
    LineDataSet.Mode MODE = LineDataSet.Mode.CUBIC_BEZIER;
    @SettingValue(key = "fill")
    Boolean Mode_DrawFilled = true;
    @SettingValue(key = "circle")
    Boolean Mode_DrawCircles = true;


    /**
     * Used for the description, legend, both axis labels and the value labels of each data set.
     */
    @SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Stroke(Pos = 5, Title = "Setting.Module.Chart.LineTime.TextColor.Title")
    int TextColor = 0xFF444444;
    @SettingValue(key = "border-color")
    @UI_Mini_ColorPicker_Stroke(Pos = 6, Title = "Setting.Module.Chart.LineTime.BorderColor.Title")
    int BorderColor = 0xFF444444;
    /**
     * The 0x55 alpha makes the grid lines partly transparent; the same color is passed as grid
     * background color, but the grid background is switched off.
     */
    @SettingValue(key = "grid-color")
    @UI_Mini_ColorPicker_Stroke(Pos = 7, Title = "Setting.Module.Chart.LineTime.GridColor.Title")
    int GridColor = 0x55444444;

    /**
     * Empty by default, so no description text is shown until one is set.
     */
    @SettingValue(key = "description")
    @UI_Mini_TextInput(Hint = "Setting.Module.Chart.LineTime.ChartDescription.Hint", Pos = 11, Title = "Setting.Module.Chart.LineTime.ChartDescription.Title")
    String ChartDescription = "";
    @SettingValue(key = "no-data")
    @UI_Mini_TextInput(Hint = "Setting.Module.Chart.LineTime.NoDataMessage.Hint", Pos = 12, Title = "Setting.Module.Chart.LineTime.NoDataMessage.Title")
    String NoDataMessage = "You need to provide data for the chart.";


    /**
     * Cap on entries per data set, enforced at the end of each AddData pass; an array input of 10
     * values adds 10 entries per sample, so at 100 the line spans only about the last 10 samples.
     */
    @SettingValue(key = "max-count")
    @UI_NumberPicker(Pos = 20, Title = "Max data count")
    int MAX_VALUES_COUNT = 100;

    /**
     * Passed to setMaxVisibleValueCount, so value labels appear only while fewer than 25 entries
     * are in view.
     */
    int MAX_VALUES_VISIBLE_COUNT = 25;


    //    *********************** VARIABLES *************************
    PublishSubject<List<Object>> publishSubject = PublishSubject.create();
    /**
     * Replaced by init_DataSets_of_chart and read on the main thread by AddData and the
     * subscriber; AddData takes data set i for value i, which holds because both lists are built
     * from listItems in the same order.
     */
    volatile LineData data_chart;
    private LineChart mChart;
    ArrayList<ILineDataSet> dataSets;
    float default_val = 0;
    int SHOW_VALUES_COUNT = 50;
    /**
     * The left axis is fixed to Y_AXIS_MIN..Y_AXIS_MAX when the panel is built, and the subscriber
     * releases both bounds once data arrives.
     */
    int Y_AXIS_MAX = 100;
    int Y_AXIS_MIN = -100;
    /**
     * (100 + -100) / 2 = 0, the y value that init_DataSets_of_chart centers the view on.
     */
    int Y_AXIS_CENTER = (Y_AXIS_MAX + Y_AXIS_MIN) / 2;
    /**
     * X coordinate of the next sample, shared by all lines and advanced once per AddData call;
     * reset to 0 whenever the data sets are rebuilt.
     */
    int x_increment = 0;
    /**
     * Non-null while the subscription runs; onPrePlay checks it to avoid a second subscription,
     * and onStop disposes and clears it.
     */
    io.reactivex.disposables.Disposable disposable;
    private LineChartItem chart_type;
    /**
     * Logs gestures; its one real action is clearing any highlight when a gesture other than a
     * single tap ends, so the marker disappears after a drag or zoom.
     */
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

    /**
     * Logs the selected entry and the visible and total ranges; it changes no state.
     */
    com.github.mikephil.charting.listener.OnChartValueSelectedListener ChartValueSelectedListener = new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight highlight) {
            Log.i("Entry selected", e.toString());
            Log.i("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());
            Log.i("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
        }

        @Override
        public void onNothingSelected() {
            Log.i("Nothing selected", "Nothing selected.");
        }
    };

    //    *********************** METHODS *************************
    public LineTime_Chart(Context context, ClassItem classItem) {
        // Field initializers run after super returns, so listItems is still the empty list here
        // and only the fixed pins are made until RELOAD_GUI calls init_PINs again.
        super(context, model, classItem);
        init_PINs();
    }

    /**
     * Rebuilds all input pins: annotation pins first, then one numeric pin per item, then the
     * fixed trigger pins. Item pins take IDs from 2 upward and positions from 1; with two items
     * they get IDs 2 and 3 at positions 1 and 2, and TRIGGER_IN takes position 3 with ID 100. Each
     * item stores its connector unique ID, which onSetProcessInput uses to find the pin. An item's
     * array flag makes its pin ARRAY packed, and a null Name falls back to the port type's title.
     */
    protected void init_PINs() {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();

        LinkedBlockingQueue<Connector> connectors = getConnectors();
        int pinID = 2, pos = 1;

        for (LineChartItem item : listItems) {
            PortTypeInterface type = PortType.NUMBER;
            String title = item.Name != null ? item.Name : type.getTitle();
            // pinID++ and pos++ advance once per item, so the trigger input always lands just
            // below the last item pin.
            item.setPinID(addDynamicPin(PinDirection.Input, item.isArrayInput ? PackingType.ARRAY : PackingType.SINGLE, type, pinID++, Position.LEFT, pos++, title).getConnectorUniqueID());
        }
        addDynamicPin(PinDirection.Input, PackingType.SINGLE, PortType.TRIGGER, 100, Position.LEFT, pos++, "TRIGGER_IN");
        addDynamicPin(PinDirection.Output, PackingType.SINGLE, PortType.TRIGGER, 101, Position.RIGHT, 1, "TRIGGER_OUT");
        setConnectors(connectors);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        RELOAD_GUI();
    }

    @Override
    public void onPrePlay() {
        if (disposable == null) startSubscribing();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionConfirm() {
        RELOAD_GUI();
    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout layout, boolean state) {
    }

    @Override
    protected void process(int dynamicPinId) {
        onSetProcessInput();
        Log.v(TAG_LOG, "--------- publishSubject.onNext(listItems) ----------");
        if (mChart == null) return;
        // The values are copied here, because AddData runs later on the UI thread.
        List<Object> values = new ArrayList<>();
        for (LineChartItem item : listItems) values.add(item.getValue());
        publishSubject.onNext(values);
    }

    /**
     * Appends one sample per data set: a Number becomes a single entry at x_increment, and a List
     * is spread across the unit step. For example, four values at x_increment 5 land at x 5, 5.25,
     * 5.5 and 5.75. An empty list adds nothing, and any other value type adds no entry, yet
     * trimming still runs and x still advances.
     */
    private void AddData(List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            ILineDataSet dataSet = data_chart.getDataSets().get(i);
            if (dataSet == null) continue;

            Object value = values.get(i);

            if (value instanceof Number) {
                Number val = (Number) value;
                Log.v(TAG_LOG, "x = " + x_increment + "      y = " + val.floatValue());
                dataSet.addEntry(new Entry(x_increment, val.floatValue()));

            } else if (value instanceof List) {
                // A non-Number element throws at floatValue and is caught here; entries added
                // before it stay in the data set.
                try {
                    // spread the array values evenly between x_increment and x_increment + 1
                    List<Number> list = (List<Number>) value;
                    float offset = 0f;
                    for (Number num : list) {
                        dataSet.addEntry(new Entry(x_increment + offset / list.size(), num.floatValue()));
                        offset++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // drop the oldest entries beyond MAX_VALUES_COUNT
            if (dataSet.getEntryCount() > MAX_VALUES_COUNT) {
                int YVals = dataSet.getEntryCount();
                for (int index = 0; index < YVals - MAX_VALUES_COUNT; index++) {
                    try {
                        dataSet.removeFirst();
                    } catch (Exception e) {
                        Log.e("------------", "-------------------------------");
                        e.printStackTrace();
                    }
                }
            }
        }
        // Advanced once per sample rather than per data set, so every line puts the same sample at
        // the same x.
        x_increment++;

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
        for (LineChartItem item : listItems) {
            Pin pin = getInputPin(item.getPinID());
            if (pin == null) Log.e(TAG_LOG, "pin = null!");
            else {
                try {
                    item.setValue(getData(pin, default_val, Object.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    /**
     * Fills the given front panel layout with the chart and its toolbar.
     */
    @Override
    public void onCreateFrontpanelUI(ViewGroup blockLayoutInFrontpanel) {
        // Without a container there is nowhere to attach the chart, so mChart stays as it was and
        // process keeps skipping samples if none was made earlier.
        if (blockLayoutInFrontpanel == null) return;

        // Vertical wrapper with the toolbar above the chart; each call makes a new chart, so data
        // sets are rebuilt below for it.
        LinearLayout ll = new LinearLayout(blockLayoutInFrontpanel.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        mChart = new LineChart(blockLayoutInFrontpanel.getContext());
        final View layout_tools_chart = LayoutInflater.from(blockLayoutInFrontpanel.getContext()).inflate(R.layout.layout_tools_chart, blockLayoutInFrontpanel, false);

        ll.addView(layout_tools_chart, wrapParams);
        ll.addView(mChart, matchParams);
        blockLayoutInFrontpanel.addView(ll, matchParams);

        init_tools_chart(layout_tools_chart);
        // Animates the toolbar appearing and disappearing when its visibility changes below.
        ll.setLayoutTransition(new LayoutTransition());
        layout_tools_chart.setVisibility(Show_tools ? View.VISIBLE : View.GONE);


        // long press toggles the toolbar
        mChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                layout_tools_chart.setVisibility(layout_tools_chart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mChart.setOnChartGestureListener(ChartGestureListener);
        mChart.setOnChartValueSelectedListener(ChartValueSelectedListener);
        mChart.setDrawGridBackground(false);
        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText(ChartDescription);
        description.setTextColor(TextColor);
        description.setTypeface(Typeface.DEFAULT);
        mChart.setDescription(description);
        mChart.setNoDataText(NoDataMessage);

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MyMarkerView markerView = new MyMarkerView(blockLayoutInFrontpanel.getContext(), R.layout.custom_marker_view);

        // set the marker to the chart
        mChart.setMarker(markerView);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.removeAllLimitLines();

        // An item's effect array with at least two values gives the dash length and gap; a missing
        // or shorter array leaves the line solid.
        for (LimitItem item : ListLimits) {
            LimitLine limitLine = new LimitLine(item.value, item.Name);
            limitLine.setLineWidth((float) item.width);

            if (item.effect != null && item.effect.length > 1) limitLine.enableDashedLine(item.effect[0], item.effect[1], 0f);
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            limitLine.setTextSize(10f);
            limitLine.setLineColor(item.colorFill);
            axisLeft.addLimitLine(limitLine);
        }

        // These fixed bounds hold only until the subscriber's first update resets them to follow
        // the data.
        axisLeft.setAxisMaximum((float) Y_AXIS_MAX);
        axisLeft.setAxisMinimum((float) Y_AXIS_MIN);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);

        axisLeft.setDrawLimitLinesBehindData(false);
        axisLeft.setDrawGridLines(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Data sets are attached after the axes are set up, so moveViewTo centers on the
        // configured range.
        init_DataSets_of_chart();

        // legend style
        Legend legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(TextColor);
        legend.setTypeface(Typeface.DEFAULT);

        mChart.setBorderColor(BorderColor);
        mChart.setGridBackgroundColor(GridColor);
        mChart.setBorderWidth(1f);


        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(TextColor);
        xAxis.setGridColor(GridColor);
        xAxis.setAxisLineColor(BorderColor);
        axisLeft.setAxisLineColor(BorderColor);
        axisLeft.setGridColor(GridColor);
        axisLeft.setZeroLineColor(BorderColor);
        axisLeft.setTextColor(TextColor);


    }

    /**
     * Clears the chart and builds one data set per item, in listItems order, which AddData relies
     * on. Each set starts with an entry at (0, 0), and x_increment is reset to 0, so the first
     * real sample shares x 0 with that seed. The circle radius equals the line width, and an
     * item's effect array, when it has two or more values, dashes both the line and its legend
     * form.
     */
    private void init_DataSets_of_chart() {
        if (mChart == null) return;
        mChart.clear();
        mChart.setMaxVisibleValueCount(MAX_VALUES_VISIBLE_COUNT);
        x_increment = 0;
        dataSets = new ArrayList<>();

        for (LineChartItem item : listItems) {

            List<Entry> values = new ArrayList<>();
            values.add(new Entry(0f, 0f));

            LineDataSet dataSet = new LineDataSet(values, item.Name);
            dataSet.enableDashedHighlightLine(10f, 5f, 0f);
            dataSet.setColor(item.colorLine);
            dataSet.setCircleColor(item.colorFill);
            dataSet.setLineWidth((float) item.width);
            dataSet.setCircleRadius((float) item.width);
            dataSet.setDrawCircleHole(false);
            dataSet.setDrawCircles(Mode_DrawCircles);
            dataSet.setValueTextSize(9f);
            dataSet.setDrawFilled(Mode_DrawFilled);
            dataSet.setValueFormatter(new MyValueFormatter());

            if (item.effect != null && item.effect.length > 1) dataSet.setFormLineDashEffect(new DashPathEffect(item.effect, 0));
            dataSet.setMode(MODE);
            if (item.effect != null && item.effect.length > 1) dataSet.enableDashedLine(item.effect[0], item.effect[1], 0f);
            dataSet.setFillColor(item.colorFill);
            dataSet.setValueTextColor(TextColor);
            dataSets.add(dataSet);
        }

        data_chart = new LineData(dataSets);
        mChart.setData(data_chart);
        // Y_AXIS_CENTER is 0 with the default bounds, so the view opens on the middle of the
        // -100..100 range.
        mChart.moveViewTo(0f, Y_AXIS_CENTER, YAxis.AxisDependency.LEFT);
    }

    /**
     * Wires the six toolbar buttons, each acting on the chart's current data and then redrawing.
     * The mode, fill and circle buttons also flip the matching field and swap their icon so it
     * shows the new state; the zoom buttons change only the viewport.
     */
    private void init_tools_chart(View layout_tools_chart) {

        final ImageButton button_tools_chart_CUBIC_BEZIER = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_CUBIC_BEZIER);
        // The icon shows the mode the chart uses now; a mode outside these four leaves the
        // layout's default icon.
        if (MODE == LineDataSet.Mode.LINEAR) button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_linear);
        else if (MODE == LineDataSet.Mode.CUBIC_BEZIER)
            button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_bezier);
        else if (MODE == LineDataSet.Mode.HORIZONTAL_BEZIER)
            button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_horizontal);
        else if (MODE == LineDataSet.Mode.STEPPED)
            button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_stepped);


        // cycles LINEAR -> CUBIC_BEZIER -> HORIZONTAL_BEZIER -> STEPPED -> LINEAR
        button_tools_chart_CUBIC_BEZIER.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (MODE == LineDataSet.Mode.LINEAR) MODE = LineDataSet.Mode.CUBIC_BEZIER;
                else if (MODE == LineDataSet.Mode.CUBIC_BEZIER) MODE = LineDataSet.Mode.HORIZONTAL_BEZIER;
                else if (MODE == LineDataSet.Mode.HORIZONTAL_BEZIER) MODE = LineDataSet.Mode.STEPPED;
                else if (MODE == LineDataSet.Mode.STEPPED) MODE = LineDataSet.Mode.LINEAR;

                LineData data = mChart.getData();
                // Applied to every current data set, so all lines always share one mode.
                for (ILineDataSet set : data.getDataSets()) ((LineDataSet) set).setMode(MODE);

                if (MODE == LineDataSet.Mode.LINEAR)
                    button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_linear);
                else if (MODE == LineDataSet.Mode.CUBIC_BEZIER)
                    button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_bezier);
                else if (MODE == LineDataSet.Mode.HORIZONTAL_BEZIER)
                    button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_horizontal);
                else if (MODE == LineDataSet.Mode.STEPPED)
                    button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_stepped);

                mChart.invalidate();
            }
        });

        final ImageButton button_tools_chart_Filled = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_Filled);
        if (Mode_DrawFilled) button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_yes);
        else button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_no);

        button_tools_chart_Filled.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // The field is flipped first, so init_DataSets_of_chart also uses the new fill
                // setting when data sets are rebuilt later.
                Mode_DrawFilled = !Mode_DrawFilled;

                LineData data = mChart.getData();
                for (ILineDataSet set : data.getDataSets()) {
                    if (Mode_DrawFilled) ((LineDataSet) set).setDrawFilled(true);
                    else ((LineDataSet) set).setDrawFilled(false);
                }

                if (Mode_DrawFilled) button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_yes);
                else button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_no);
                mChart.invalidate();
            }
        });

        final ImageButton button_tools_chart_Circles = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_Circles);
        if (Mode_DrawCircles)
            button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
        else
            button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);

        button_tools_chart_Circles.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Same pattern as the fill button: flip the field, apply it to every current data
                // set, swap the icon, redraw.
                Mode_DrawCircles = !Mode_DrawCircles;

                LineData data = mChart.getData();
                for (ILineDataSet set : data.getDataSets()) {
                    if (Mode_DrawCircles) ((LineDataSet) set).setDrawCircles(true);
                    else ((LineDataSet) set).setDrawCircles(false);
                }

                if (Mode_DrawCircles)
                    button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
                else
                    button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);
                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_fit = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_zoom_fit);
        button_tools_chart_zoom_fit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Resets any zoom and pan back to the full data range.
                mChart.fitScreen();
                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_out = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_zoom_out);
        button_tools_chart_zoom_out.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                mChart.zoomOut();
                mChart.invalidate();
            }
        });

        ImageButton button_tools_chart_zoom_in = (ImageButton) layout_tools_chart.findViewById(R.id.button_tools_chart_zoom_in);
        button_tools_chart_zoom_in.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                mChart.zoomIn();
                mChart.invalidate();
            }
        });
    }//init_tools_chart

    /**
     * Order matters: init_PINs sets each item's pin ID before the back panel is redrawn, and the
     * data sets come last. An exception is printed and swallowed, so a failure skips the later
     * steps.
     */
    void RELOAD_GUI() {
        try {
            init_PINs();
            refreshBlockViewInBackpanel();
            init_DataSets_of_chart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onStop() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        x_increment = 0;
        init_DataSets_of_chart();
    }

    // adds incoming values to the data sets and redraws the chart on the main thread
    private void startSubscribing() {


        // The first observeOn runs AddData on the main thread for every sample, so no sample is
        // skipped. throttleLast then passes on only the last result in each 50 ms window, and
        // since it emits off the main thread by default, the second observeOn moves the redraw
        // back to it. Twenty samples in one window therefore cause twenty AddData calls but one
        // redraw.
        disposable = publishSubject.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(new io.reactivex.functions.Function<List<Object>, Object>() {
            @Override
            public Object apply(List<Object> values) throws Exception {
                Log.v(TAG_LOG, "apply list= " + values);

                AddData(values);
                return true;
            }
        })
                .throttleLast(50, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.v(TAG_LOG, "accept Object= " + o);

                        // notifyDataChanged recomputes the data bounds, then the chart recomputes
                        // its axes and redraws.
                        data_chart.notifyDataChanged();
                        mChart.notifyDataSetChanged();
                        mChart.invalidate();

                        YAxis axisLeft = mChart.getAxisLeft();
                        // Releasing the fixed bounds after the axes are computed makes the range
                        // follow the data from the next update on.
                        axisLeft.resetAxisMaximum();
                        axisLeft.resetAxisMinimum();

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends this chain but leaves the subject usable, so subscribing
                        // again resumes plotting; the sample that failed is lost.
                        throwable.printStackTrace();
                        disposable = null;
                        startSubscribing();
                    }
                });
    }

    /**
     * Shows at most two decimals, rounding toward positive infinity and dropping trailing zeros:
     * 1.231 shows as 1.24, -1.239 as -1.23, 2.5 as 2.5. A new DecimalFormat is built for every
     * label.
     */
    protected class MyValueFormatter implements com.github.mikephil.charting.formatter.IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            DecimalFormat formatter = new DecimalFormat("#.##");
            formatter.setRoundingMode(RoundingMode.CEILING);
            return formatter.format(value);
        }
    }

}
