/*
 * Plots numeric module inputs as live line-chart series against a step counter that advances once
 * per trigger. SYNTHESIZE turns each configured LineChartItem into an input pin keyed from 2
 * upward. init_PINs builds connectors for those pins plus a trigger input and output, and
 * init_DataSets_of_chart builds one chart data set per pin once the front panel has created the
 * chart. Each trigger runs process, which snapshots the pin values into values_pattern, appends
 * them through onRun at the shared x_increment, trims each series to MAX_VALUES_COUNT points,
 * redraws and fires the next trigger. A tools bar above the chart switches line mode, fill,
 * circles and zoom.
 */
package velvador.modules.chart;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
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
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Stroke;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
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
import com.nio.xcore.tools.ToolsCategory;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.chart.classes.LimitItem;
import velvador.modules.chart.classes.LineChartItem;
import velvador.modules.chart.classes.MyMarkerView;

@NioPackage(version = 1,
		date = "2017",
		name = "Module.Chart.LineTime",
		OldVersionNames = {"LineTime_Chart"})
@NioTools(Category = ToolsCategory.Chart,
IconResource = "tools_icon_chart_line2_64",
ToolsName = "Tools.Module.Chart.LineTime.Name")
@Voice(Matched = {"line chart","line time chart","line graph"})
public class LineTime_Chart_backup extends Module implements
	ixUI,
    ixLifeCycle,
    ixSetting
{

    final static ModuleModel model = ModuleModel.INDICATOR;
    final static int ICON = R.drawable.tools_icon_chart_line2_64;
	final static int NAME = R.string.Tools_Module_Chart_LineTime_Name;

	private LineChartItem chart_type;

	// One entry per plotted series; its order fixes the order of input pins, connectors and data
	// sets, and init_PINs reads it by pin position.
	@SettingValue(key = "sachem")
	@UI_List(Pos = 2, Title = "Setting.Module.Chart.LineTime.listItems.Title")
	List<LineChartItem> listItems = new ArrayList<>();

	// Each item becomes a horizontal limit line on the left axis, but only when
	// onCreateFrontpanelUI runs; RELOAD_GUI does not re-read this list.
	@SettingValue(key = "lms")
	@UI_List(Pos = 3, Title = "Setting.Module.Chart.LineTime.ListLimits.Title")
	List<LimitItem> ListLimits = new ArrayList<>();

	// Sets only the tools bar's initial visibility; a long press on the chart toggles the bar
	// without changing this value.
	@SettingValue(key = "tools")
	@UI_Switch(IconName = "gmd-edit", Pos = 4, Title = "Setting.Module.Chart.LineTime.Show_tools.Title")
	Boolean Show_tools = false;

	// Drawing mode given to every data set when it is built; the mode button cycles it and also
	// applies it to the existing sets, so rebuilt sets keep the choice.
	@SettingValue(key = "umode")
	LineDataSet.Mode MODE = LineDataSet.Mode.CUBIC_BEZIER;

	// The fill and circle flags are read when data sets are built and flipped by the tools bar
	// buttons.
	@SettingValue(key = "fill")
	Boolean Mode_DrawFilled = true;

	@SettingValue(key = "circle")
	Boolean Mode_DrawCircles = true;


	// Used for the description, the legend, the x and left axis labels and the value labels on
	// each data set.
	@SettingValue(key = "text-color")
    @UI_Mini_ColorPicker_Stroke(Pos = 5,Title = "Setting.Module.Chart.LineTime.TextColor.Title")
	int TextColor = Color.DKGRAY;

    @SettingValue(key = "border-color")
    @UI_Mini_ColorPicker_Stroke(Pos = 6,Title = "Setting.Module.Chart.LineTime.BorderColor.Title")
	int BorderColor = Color.DKGRAY;

    // ARGB value with a 0x55 alpha, so the grid background and both axis grids are drawn partly
    // transparent.
    @SettingValue(key = "grid-color")
    @UI_Mini_ColorPicker_Stroke(Pos = 7,Title = "Setting.Module.Chart.LineTime.GridColor.Title")
	int GridColor = 0x55444444;


    @SettingValue(key = "description")
    @UI_Mini_TextInput(Pos = 11,
            Hint = "Setting.Module.Chart.LineTime.ChartDescription.Hint",
            Title = "Setting.Module.Chart.LineTime.ChartDescription.Title")
	String ChartDescription = "";

	@SettingValue(key = "no-data")
    @UI_Mini_TextInput(Pos = 12,
            Hint = "Setting.Module.Chart.LineTime.NoDataMessage.Hint",
            Title = "Setting.Module.Chart.LineTime.NoDataMessage.Title")
	String NoDataMessage = "You need to provide data for the chart.";


	// Null until onCreateFrontpanelUI runs; init_DataSets_of_chart returns early while it is null.
	private LineChart mChart;

	volatile LineData data_copy = new LineData();
	// The data currently shown by mChart; replaced by init_DataSets_of_chart and read through the
	// synchronized accessors.
	volatile LineData data_chart;

	// Fallback handed to getData for each input pin and the starting value stored for each key in
	// values_pattern.
	float defult_val = 0;

	int SHOW_VALUES_COUNT = 50;

	// Per-series cap on stored entries; onRun drops the oldest entries above it after each append.
	int MAX_VALUES_COUNT = 1000;
	// Initial fixed left-axis range; process resets both bounds to automatic after each update.
	int Y_AXIS_MAX = 100;
	int Y_AXIS_MIN = -100;
	// Evaluated once when the object is built, from the initial bounds, here (100 + -100) / 2 = 0;
	// init_DataSets_of_chart scrolls the view to this y position.
	int Y_AXIS_CENTER = (Y_AXIS_MAX + Y_AXIS_MIN)/2;


	public LineTime_Chart_backup(Context context, ClassItem styleVersion) {
        super(context, model, styleVersion);

		// Here init_PINs sees only the pins already present; RELOAD_GUI rebuilds the connectors
		// after creation and after each confirmed setting change.
		init_PINs();
    }


	// Builds the connector list: one left-side input per input pin, then a trigger input (key 100)
	// below them and a trigger output (key 101) on the right. It reads listItems by pin index, so
	// the input pins must mirror listItems in the same order, as SYNTHESIZE creates them.
	protected void init_PINs() {
		LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();

		//Add module inputs
		int p = 1;
		for(int i=0;i<this.sizeOfInputPins();i++){
			LineChartItem chartItem = listItems.get(i);

			int key = getInputPinKeyAtIndex(i);
			PortTypeInterface TAG = PortType.NUMBER;
			String NAME = TAG.getTitle();
			// A null item name keeps the port type's title as the connector label.
			if(chartItem.Name != null) NAME = chartItem.Name;

			// Array-input items get an ARRAY connector, whose value onRun expects as a List spread
			// across one x step.
			Connector connector = new Connector(
                    chartItem.isArrayInput ? PackingType.ARRAY : PackingType.SINGLE,
                    TAG,
					new ConnectorPosition(Position.LEFT, p++),
					PinDirection.Input,
					key, NAME);
			connectors.add(connector);
		}

		//Trigger connectors
		connectors.add(new Connector(PortType.TRIGGER,
				new ConnectorPosition(Position.LEFT, p),
				PinDirection.Input, 100));

		connectors.add(new Connector(PortType.TRIGGER,
				new ConnectorPosition(Position.RIGHT, 1),
				PinDirection.Output, 101));
		setConnectors(connectors);
	}


	@Override
	public void onModuleCreated() {
		super.onModuleCreated();
		// Once the module exists, RELOAD_GUI derives pins, connectors and chart data sets from the
		// loaded settings.
		RELOAD_GUI();
	}

	@Override
	public void onSettingActionConfirm() {
		// Confirmed edits can add, remove or reorder items, so the full rebuild runs again, which
		// also clears the plotted history and resets x to 0.
		RELOAD_GUI();
	}

	@Override
	protected void process(int TriggerKey) {
		onSetProcessInput();

		// append the new values, then refresh the chart and fire the next trigger
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                // onRun returns the next x step, so every series in one trigger shares the same x
                // and the counter advances by exactly one per trigger.
                x_increment = onRun(x_increment, values_pattern, DataSet_Index_pattern, data_chart, MAX_VALUES_COUNT);
                e.onComplete();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LineTime_Chart", "process failed", e);
                        triggerNext();
                    }

                    // If subscribe throws, onError is reached instead; it logs the error and still
                    // fires triggerNext for this call.
                    @Override
                    public void onComplete() {
                        onSetProcessOutput();

                        // LineData recalculates its min and max first, then the chart recomputes
                        // its axes from them before redrawing.
                        getData_chart().notifyDataChanged();

                        mChart.notifyDataSetChanged();
                        mChart.postInvalidate();

                        YAxis leftAxis = mChart.getAxisLeft();
                        // The fixed ±100 range set in onCreateFrontpanelUI is dropped here, so
                        // from the first update onward the left axis fits the data.
                        leftAxis.resetAxisMaximum();
                        leftAxis.resetAxisMinimum();

                        triggerNext();
                    }
                });
	}

	int x_increment = 0;


	// Static, so it works only on the state passed in. For each key in values_pattern it finds the
	// data set through DataSet_Index_pattern, appends the value at x_increment, trims the set and
	// returns x_increment + 1. A Number adds one entry, and a List of n values adds n entries at
	// x, x + 1/n and so on: four values at x = 5 land at 5, 5.25, 5.5 and 5.75. Any other type
	// adds nothing.
	public static int onRun(
            int x_increment,
            SparseArray<Object> values_pattern,
            SparseIntArray DataSet_Index_pattern,
            LineData data_chart,
            int MAX_VALUES_COUNT){
		for (int i = 0; i < values_pattern.size(); i++) {
			int key = values_pattern.keyAt(i);
			Object val = values_pattern.get(key);
			// SparseIntArray.get yields 0 for a key with no mapping, so such a key writes to the
			// first data set.
			int index = DataSet_Index_pattern.get(key);

			ILineDataSet set = data_chart.getDataSets().get(index);
			if (set != null) {
				try {
					if (val instanceof Number) {
						set.addEntry(new Entry(x_increment, ((Number) val).floatValue()));
					} else if (val instanceof List) {
						try {
							@SuppressWarnings("all")
							List<Number> vals = (List<Number>) val;
							// Kept as a float so mIncrement / vals.size() is a fractional offset;
							// integer division would put every value at the same x.
							float mIncrement = 0;
							for (Number v : vals) {
								set.addEntry(new Entry(x_increment + mIncrement / vals.size(), v.floatValue()));
								mIncrement++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Trimming removes from the front, the oldest entries: with 1003 entries and a
					// cap of 1000 the loop calls removeFirst three times.
					if (set.getEntryCount() > MAX_VALUES_COUNT) {
						int count = set.getEntryCount();
						for (int ir = 0; ir < count - MAX_VALUES_COUNT; ir++) {
							try {
								set.removeFirst();
							} catch (Exception es) {
								Log.e("------------", "-------------------------------");
								es.printStackTrace();
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Pre-increment returns the advanced counter; the caller must store it, since this method
		// cannot change the field.
		return  ++x_increment;
	}




	@Override
	public void onSetProcessInput() {
		try {
			for (int i = 0; i < sizeOfInputPins(); i++) {
				int key = getInputPinKeyAtIndex(i);
				Object val = getData(getInputPin(key), defult_val, Object.class);
				values_pattern.put(key, val);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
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

	
	@Override
    public void onStop() {
		// Restarts the plot from x = 0 with each series reset to its single seed point, so a later
		// run does not continue the old curve.
		x_increment = 0;
		init_DataSets_of_chart();
	}


	@Override
	public void onCreateFrontpanelUI(final ViewGroup mContainer) {
		if(mContainer == null) return;

		final LinearLayout master_layout = new LinearLayout(mContainer.getContext());
		master_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams chart_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams tools_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mChart = new LineChart(mContainer.getContext());

		// The container is passed only for layout params; attachToRoot is false because the view
		// is added to master_layout instead.
		final View layout_tools_chart = LayoutInflater.from(mContainer.getContext())
				.inflate(R.layout.layout_tools_chart, mContainer, false);

		master_layout.addView(layout_tools_chart, tools_lp);
		master_layout.addView(mChart, chart_lp);
		mContainer.addView(master_layout, chart_lp);

		init_tools_chart(layout_tools_chart);

		// Animates the chart resizing when the tools bar is shown or hidden.
		LayoutTransition lt = new LayoutTransition();
		master_layout.setLayoutTransition(lt);

		layout_tools_chart.setVisibility(Show_tools ? View.VISIBLE : View.GONE);

		// long press toggles the tools bar
		mChart.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				layout_tools_chart.setVisibility(layout_tools_chart.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				return false;
			}
		});

        mChart.setOnChartGestureListener(ChartGestureListener);
        mChart.setOnChartValueSelectedListener(ChartValueSelectedListener);
        mChart.setDrawGridBackground(false);

		// Description
		Description mDesc = new Description();
		mDesc.setText(ChartDescription);
		mDesc.setTextColor(TextColor);
		mDesc.setTypeface(Typeface.DEFAULT);
		mChart.setDescription(mDesc);

		mChart.setNoDataText(NoDataMessage);


		// enable touch gestures
        mChart.setTouchEnabled(true);
        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        MyMarkerView mv = new MyMarkerView(mContainer.getContext(), R.layout.custom_marker_view);
        mChart.setMarker(mv);

        YAxis leftAxis = mChart.getAxisLeft();
        // Cleared first so repeated calls do not stack duplicate limit lines.
        leftAxis.removeAllLimitLines();

		LimitLine ll1;
		for(LimitItem limitItem : ListLimits){
            ll1 = new LimitLine(limitItem.value, limitItem.Name);
            ll1.setLineWidth((float) limitItem.width);
            // Dashed only when effect has at least two values, used as dash length and gap;
            // otherwise the line stays solid.
            if(limitItem.effect != null && limitItem.effect.length > 1)
                ll1.enableDashedLine(limitItem.effect[0], limitItem.effect[1], 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            ll1.setTextSize(10f);
            ll1.setLineColor(limitItem.colorFill);
            leftAxis.addLimitLine(ll1);
        }

        leftAxis.setAxisMaximum((float) Y_AXIS_MAX);
        leftAxis.setAxisMinimum((float) Y_AXIS_MIN);
       
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        
        leftAxis.setDrawLimitLinesBehindData(false);
        leftAxis.setDrawGridLines(true);
        

        YAxis rightAxis = mChart.getAxisRight();
		// Only the left axis is shown; the range, limit lines and moveViewTo all refer to it.
		rightAxis.setEnabled(false);

        // Built here because mChart now exists; any earlier call made while it was null returned
        // without building sets.
        init_DataSets_of_chart();

		Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(TextColor);
        l.setTypeface(Typeface.DEFAULT);

		mChart.setBorderColor(BorderColor);
		mChart.setGridBackgroundColor(GridColor);
		mChart.setBorderWidth(1);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextColor(TextColor);
		xAxis.setGridColor(GridColor);
		xAxis.setAxisLineColor(BorderColor);
		leftAxis.setAxisLineColor(BorderColor);
		leftAxis.setGridColor(GridColor);
		leftAxis.setZeroLineColor(BorderColor);
		leftAxis.setTextColor(TextColor);


	}


	private void Update_Value_show_chart() {
		synchronized (getData_chart()) {
			try {
				float yMin = -Float.MAX_VALUE;
				float yMax = -Float.MIN_VALUE;
				for (ILineDataSet set : getData_chart().getDataSets()) {
					ILineDataSet copy_set = data_copy.getDataSetByIndex(getData_chart().getIndexOfDataSet(set));

					//Copy data
					int count = copy_set.getEntryCount();
					for (int i = 0; i < count; i++) {
						try {
							set.addEntry(copy_set.getEntryForIndex(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (set.getEntryCount() > MAX_VALUES_COUNT) {
						count = set.getEntryCount();
						for (int ir = 0; ir < count - MAX_VALUES_COUNT; ir++) {
							try {
								set.removeFirst();
							} catch (Exception es) {
								Log.e("------------", "-------------------------------");
								es.printStackTrace();
							}
						}
					}
					getData_chart().notifyDataChanged();


					float tempMax = set.getYMax();
					yMin = set.getYMin();
					if (tempMax > yMax)
						yMax = tempMax;

					copy_set.calcMinMax();

				}

				YAxis leftAxis = mChart.getAxisLeft();
				leftAxis.setAxisMaximum(yMax);
				leftAxis.setAxisMinimum(yMin);

				getData_chart().notifyDataChanged();

				mChart.notifyDataSetChanged();
				mChart.postInvalidate();
			} catch (Exception e) {
				Log.e("--------", "---------Update_Value_show_chart-------");
				e.printStackTrace();
			}
		}

	}

	// Replaces the chart data with one LineDataSet per key in CHART_TYPE_pattern, so SYNTHESIZE
	// must have run first. It also resets x_increment and rebuilds DataSet_Index_pattern, which
	// maps each pin key to its set's position: keys 2, 3 and 4 map to 0, 1 and 2.
	private void init_DataSets_of_chart() {
		if(mChart == null) return;

		mChart.clear();

		x_increment = 0;

		CHART_DATA_SET_pattern.clear();
		DataSet_Index_pattern.clear();
		data_copy.clearValues();



		ArrayList<ILineDataSet> sets = new ArrayList<>();
		for (int i = 0; i < CHART_TYPE_pattern.size(); i++) {
			int key = CHART_TYPE_pattern.keyAt(i);
			LineChartItem chartItem = CHART_TYPE_pattern.get(key);
			String name = NAMEs_pattern.get(key);

			ArrayList<Entry> values = new ArrayList<>();
			// Every series starts with a point at (0, 0); the first trigger then adds its value at
			// x = 0 as well, since x_increment was reset above.
			values.add(new Entry(0f,0f));

			LineDataSet set = new LineDataSet(values, name);
			set.enableDashedHighlightLine(10f, 5f, 0f);
			set.setColor(chartItem.colorLine);
			set.setCircleColor(chartItem.colorFill);
			set.setLineWidth((float) chartItem.width);
			set.setCircleRadius((float) chartItem.width);
			set.setDrawCircleHole(false);
			set.setDrawCircles(Mode_DrawCircles);
			set.setValueTextSize(9f);
			
			set.setDrawFilled(Mode_DrawFilled);
			set.setValueFormatter(new MyValueFormatter());

			// An effect array with at least two values dashes both the legend form and, below, the
			// line itself.
			if(chartItem.effect != null && chartItem.effect.length > 1)
				set.setFormLineDashEffect(new DashPathEffect(chartItem.effect, 0));

			set.setMode(MODE);

			if(chartItem.effect != null && chartItem.effect.length > 1)
				set.enableDashedLine(chartItem.effect[0], chartItem.effect[1], 0f);
			set.setFillColor(chartItem.colorFill);

            CHART_DATA_SET_pattern.put(key, set);
			set.setValueTextColor(TextColor);

			sets.add(set);
			// Recorded after adding, so size - 1 is this set's index in the list passed to
			// LineData.
			DataSet_Index_pattern.put(key, (sets.size()-1));
		}

		LineData data = new LineData(sets);
		mChart.setData(data);
		setData_chart(data);

		// Scrolls the view so it is centred on Y_AXIS_CENTER on the left axis.
		mChart.moveViewTo(0.0F, Y_AXIS_CENTER, YAxis.AxisDependency.LEFT);
	}

	// Wires the tools bar buttons. Each button changes a setting field, applies it to every
	// existing data set or to the viewport, and calls invalidate to redraw. Icons are set from the
	// current fields first so they match the state after a reload.
	private void init_tools_chart(View layout_tools_chart) {
		ImageButton button_tools_chart_CUBIC_BEZIER = (ImageButton) layout_tools_chart
				.findViewById(R.id.button_tools_chart_CUBIC_BEZIER);
		// A mode other than these four leaves the layout's default icon.
		if(MODE == LineDataSet.Mode.LINEAR)
			button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_linear);
		else if(MODE == LineDataSet.Mode.CUBIC_BEZIER)
			button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_bezier);
		else if(MODE == LineDataSet.Mode.HORIZONTAL_BEZIER)
			button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_horizontal);
		else if(MODE == LineDataSet.Mode.STEPPED)
			button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_stepped);

		// cycles LINEAR -> CUBIC_BEZIER -> HORIZONTAL_BEZIER -> STEPPED -> LINEAR
		button_tools_chart_CUBIC_BEZIER.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MODE == LineDataSet.Mode.LINEAR)
					MODE = LineDataSet.Mode.CUBIC_BEZIER;
				else if(MODE == LineDataSet.Mode.CUBIC_BEZIER)
					MODE = LineDataSet.Mode.HORIZONTAL_BEZIER;
				else if(MODE == LineDataSet.Mode.HORIZONTAL_BEZIER)
					MODE = LineDataSet.Mode.STEPPED;
				else if(MODE == LineDataSet.Mode.STEPPED)
					MODE = LineDataSet.Mode.LINEAR;

				// The cast holds because init_DataSets_of_chart builds only LineDataSet instances.
				for (ILineDataSet set : mChart.getData().getDataSets())
					((LineDataSet) set).setMode(MODE);

				if(MODE == LineDataSet.Mode.LINEAR)
					button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_linear);
				else if(MODE == LineDataSet.Mode.CUBIC_BEZIER)
					button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_bezier);
				else if(MODE == LineDataSet.Mode.HORIZONTAL_BEZIER)
					button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_cubic_horizontal);
				else if(MODE == LineDataSet.Mode.STEPPED)
					button_tools_chart_CUBIC_BEZIER.setImageResource(R.drawable.tools_chart_mode_stepped);

				mChart.invalidate();
			}
		});

		final ImageButton button_tools_chart_Filled = (ImageButton) layout_tools_chart
				.findViewById(R.id.button_tools_chart_Filled);
		if(Mode_DrawFilled)
			button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_yes);
		else
			button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_no);

		button_tools_chart_Filled.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is flipped as well as the sets, so data sets built later by
				// init_DataSets_of_chart keep the choice.
				Mode_DrawFilled = !Mode_DrawFilled;

				for (ILineDataSet iSet : mChart.getData().getDataSets()) {
					LineDataSet set = (LineDataSet) iSet;
					if(Mode_DrawFilled)
						set.setDrawFilled(true);
					else
						set.setDrawFilled(false);
				}

				if(Mode_DrawFilled)
					button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_yes);
				else
					button_tools_chart_Filled.setImageResource(R.drawable.tools_chart_fill_no);

				mChart.invalidate();
			}
		});

		final ImageButton button_tools_chart_Circles = (ImageButton) layout_tools_chart
				.findViewById(R.id.button_tools_chart_Circles);
		if(Mode_DrawCircles)
			button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
		else
			button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);

		button_tools_chart_Circles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the fill button, applied to circle markers.
				Mode_DrawCircles = !Mode_DrawCircles;

				for (ILineDataSet iSet : mChart.getData().getDataSets()) {
					LineDataSet set = (LineDataSet) iSet;
					if(Mode_DrawCircles)
						set.setDrawCircles(true);
					else
						set.setDrawCircles(false);
				}

				if(Mode_DrawCircles)
					button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_yes);
				else
					button_tools_chart_Circles.setImageResource(R.drawable.tools_chart_circle_no);

				mChart.invalidate();
			}
		});

		ImageButton button_tools_chart_zoom_fit = (ImageButton) layout_tools_chart
				.findViewById(R.id.button_tools_chart_zoom_fit);
		button_tools_chart_zoom_fit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets all zoom and scroll so the whole data range is visible.
				mChart.fitScreen();
				mChart.invalidate();
			}
		});

		ImageButton button_tools_chart_zoom_out = (ImageButton) layout_tools_chart
				.findViewById(R.id.button_tools_chart_zoom_out);
		button_tools_chart_zoom_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChart.zoomOut();
				mChart.invalidate();
			}
		});

		ImageButton button_tools_chart_zoom_in = (ImageButton) layout_tools_chart
				.findViewById(R.id.button_tools_chart_zoom_in);
		button_tools_chart_zoom_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChart.zoomIn();
				mChart.invalidate();
			}
		});
	}

	
	// Order matters. SYNTHESIZE creates the pins and per-key tables, and init_PINs turns those
	// pins into connectors. The back-panel view is then refreshed to show them, and
	// init_DataSets_of_chart reads CHART_TYPE_pattern and NAMEs_pattern to build the series. An
	// exception at any step is printed and skips the steps after it.
	void RELOAD_GUI(){
		try {
			SYNTHESIZE();
			init_PINs();
			refreshBlockViewInBackpanel();
			init_DataSets_of_chart();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// Per-pin-key tables filled by SYNTHESIZE; values_pattern holds the latest input value per
	// key, and its keys decide which data sets onRun updates.
	SparseArray<Object> values_pattern = new SparseArray<>();
	SparseArray<String> key_pattern = new SparseArray<>();
	SparseArray<PortTypeInterface> TAGs_pattern = new SparseArray<>();
	SparseArray<String> NAMEs_pattern = new SparseArray<>();
	SparseArray<LineChartItem> CHART_TYPE_pattern = new SparseArray<>();
	SparseArray<LineDataSet> CHART_DATA_SET_pattern = new SparseArray<>();
    // Maps a pin key to its data-set index; filled by init_DataSets_of_chart, not by SYNTHESIZE.
    SparseIntArray DataSet_Index_pattern = new SparseIntArray();
	
	// Rebuilds the input pins from listItems, assigning keys 2, 3 and onward in list order. It
	// fills the per-key tables with each item's name, its LineChartItem and a starting value of
	// defult_val. With an empty list no input pins are created, and the chart later gets no data
	// sets.
	private void SYNTHESIZE() {
		clearInputPins();

		values_pattern.clear();
		key_pattern.clear();
		TAGs_pattern.clear();
		NAMEs_pattern.clear();
		CHART_TYPE_pattern.clear();

		// input pin keys start at 2
		int pin_key = 2;

		for (LineChartItem item : listItems) {
			addInputPin(pin_key, new Pin(item.Name, null));

			PortTypeInterface TAG = PortType.NUMBER;

			TAGs_pattern.put(pin_key, TAG);
			NAMEs_pattern.put(pin_key, item.Name);
			CHART_TYPE_pattern.put(pin_key, item);
			values_pattern.put(pin_key, defult_val);
			key_pattern.put(pin_key, item.Name);

			ArrayList<Entry> val = new ArrayList<>();

			LineDataSet set = new LineDataSet(val, item.Name);
			data_copy.addDataSet(set);
			pin_key++;
		}
	}

	// Both accessors are synchronized on the module instance and the field is volatile, so a value
	// set on one thread is seen by readers on another.
	public synchronized LineData getData_chart() {
		return data_chart;
	}

	public synchronized void setData_chart(LineData data_chart) {
		this.data_chart = data_chart;
	}


    // Labels values with at most two decimals, rounding toward positive infinity: 3.141 shows as
    // 3.15, -3.141 as -3.14, and 2.0 as 2.
    protected class MyValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            DecimalFormat vFormat = new DecimalFormat("#.##");
			vFormat.setRoundingMode(RoundingMode.CEILING);
			return vFormat.format(value);
        }

    }


    // Logs each chart gesture; the only behaviour beyond logging is in onChartGestureEnd.
    OnChartGestureListener ChartGestureListener = new OnChartGestureListener(){

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);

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

    // Logs the selected entry and the visible and full x and y ranges; selecting has no other
    // effect.
    OnChartValueSelectedListener ChartValueSelectedListener = new OnChartValueSelectedListener() {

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

	@Override
	public void onSettingActionCancel() {

    }

	@Override
	public void onSettingActionHelp() {

	}

	@Override
	public void onInitializeSettingUI(View itemHolder, LinearLayout mBodyContainer, boolean mIsActive) {

	}

}
