/*
 * Shows live activity counters from a PolicyInfo as four TextViews and a CombinedChart that holds
 * a dashed request line and three overlapping bar sets, all inflated and configured from each
 * constructor through initViews and setupChart. setPolicyInfo stores the source and calls
 * startUpdates. startUpdates subscribes an RxJava interval that ticks each second on the main
 * thread, writes changed counts to the text views and, while the chart is visible, plots
 * per-second differences in a 60-point sliding window. Tapping the content or the chart toggles
 * the chart between visible and gone. The subscription is held in disposable, replaced on each
 * startUpdates and disposed when the view leaves its window.
 */
package com.velverex.PolicyView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.PolicyInfo;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velvador.setting.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PolicyView extends FrameLayout {
    /**
     * Looked up from this FrameLayout after the inflated layout is added; it carries the line set
     * and the three bar sets built in setupChart.
     */
    private CombinedChart mChart;
    /**
     * Polled on every tick; it must be set before startUpdates runs, because the subscriber's
     * fields read it as soon as the subscriber is created.
     */
    PolicyInfo mPolicyInfo;

    /**
     * Requests received per second; its Y range alone sets the left axis bounds and its X range
     * sets the visible window.
     */
    LineDataSet dataSet_request;
    /**
     * The bar values are cumulative: Me holds me+friend+node, Friend holds friend+node, Node holds
     * node. Drawn at one x in the order given to BarData, each shorter bar covers the taller one
     * and leaves a band for each share.
     */
    BarDataSet dataSet_valid_ME;
    BarDataSet dataSet_valid_friend;
    BarDataSet dataSet_valid_node;
    TextView textView_login_users;
    TextView textView_login_nodes;
    TextView textView_number_banned;
    TextView textView_used_open_channels;

    public PolicyView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PolicyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PolicyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setPolicyInfo(PolicyInfo policyInfo) {
        mPolicyInfo = policyInfo;
        startUpdates();
    }
    /**
     * Shared by the inflated root and the chart, so a tap on either flips the chart between
     * VISIBLE and GONE; while it is GONE the update loop adds no points.
     */
    OnClickListener menuOnClickListener =new OnClickListener() {
        @Override
        public void onClick(View v) {
            mChart.setVisibility(mChart.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
        }
    };
    /**
     * The layout is added before the chart lookup because mChart is found through this view's own
     * hierarchy, not through view, and setupChart needs mChart to be non-null.
     */
    void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.policy_view, null, false);
        addView(view);
        textView_number_banned=view.findViewById(R.id.textView_number_banned);
        textView_login_users=view.findViewById(R.id.textView_login_users);
        textView_login_nodes=view.findViewById(R.id.textView_login_nodes);
        textView_used_open_channels=view.findViewById(R.id.textView_used_open_channels);

        mChart = findViewById(R.id.chart);
        setupChart();
        view.setOnClickListener(menuOnClickListener);
        mChart.setOnClickListener(menuOnClickListener);

    }
    /**
     * Can be called again: the previous subscription is disposed first, so only one timer drives
     * the views. The interval has no initial delay, so the first tick comes right after
     * subscribing, and its deltas against the snapshots below are zero unless the counters moved
     * in between.
     */
    public void startUpdates()
    {
        Random random = new Random();
        if(disposable!=null) disposable.dispose();
        // ticks once per second and refreshes the counters and the chart on the main thread
        disposable= Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    // X coordinate of the next point; it advances only on ticks where the chart is
                    // visible, so hidden time leaves no gap on the axis.
                    long index=0;

                    // Snapshots taken when the subscriber is built, so each delta is the change
                    // since the previous tick; for example RequestCont going from 150 to 162
                    // between ticks plots 12.
                    long last_requestcount =mPolicyInfo.RequestCont;
                    long last_valid_friend = mPolicyInfo.ValidAccess_Friend_PrivateChannelCont;
                    long last_valid_node =mPolicyInfo.ValidAccess_Node_PrivateChannelCont;
                    long last_valid_Me =mPolicyInfo.ValidAccess_ME_PrivateChannelCont;
                    // Compared with the live counts to decide whether to rewrite a text view; they
                    // start at 0.
                    long last_OnlineFriends =0;
                    long last_OnlineNodes =0;
                    long last_UsedOpenChannel =0;

                    @Override
                    public void accept(Object o) throws Exception {
                        // The interval emits a Long tick number, which update receives but does
                        // not read.
                        update((Long) o);
                    }
                    public void update(Long aLong) throws Exception {
                        if(last_OnlineFriends !=mPolicyInfo.OnlineFriends)
                        {
                            textView_login_users.setText(""+mPolicyInfo.OnlineFriends);
                        }
                        if(last_OnlineNodes !=mPolicyInfo.OnlineNodes)
                        {
                            textView_login_nodes.setText(""+mPolicyInfo.OnlineNodes);
                        }
                        textView_number_banned.setText("0");
                        if(last_UsedOpenChannel !=mPolicyInfo.UsedOpenChannel)
                        {
                            textView_used_open_channels.setText(""+mPolicyInfo.UsedOpenChannel);
                        }
                        // Deltas and snapshots advance on every tick, even while the chart is
                        // hidden, so showing the chart again does not plot the whole hidden period
                        // as one spike.
                        long request_delta= mPolicyInfo.RequestCont - last_requestcount;
                        last_requestcount = mPolicyInfo.RequestCont;
                        long friend_delta= mPolicyInfo.ValidAccess_Friend_PrivateChannelCont -last_valid_friend;
                        last_valid_friend = mPolicyInfo.ValidAccess_Friend_PrivateChannelCont;
                        long node_delta = mPolicyInfo.ValidAccess_Node_PrivateChannelCont -last_valid_node;
                        last_valid_node =mPolicyInfo.ValidAccess_Node_PrivateChannelCont;
                        long me_delta= mPolicyInfo.ValidAccess_ME_PrivateChannelCont-last_valid_Me;
                        last_valid_Me =mPolicyInfo.ValidAccess_ME_PrivateChannelCont;

                        if(mChart.getVisibility()!=View.VISIBLE)
                        {
                            return;
                        }
                        float x=index;
                        ++index;
                        dataSet_request.addEntry(new Entry( x,request_delta));

                        // Sliding window: when an add pushes the size to 61, the oldest point is
                        // dropped, so each set ends the tick with at most 60 points.
                        if(dataSet_request.getValues().size() >60)
                        {
                            dataSet_request.removeFirst();
                        }
                        // Recomputes min and max from the remaining entries so the bounds read
                        // below take the removed point into account.
                        dataSet_request.calcMinMax();

                        dataSet_valid_ME.addEntry(new BarEntry( x,me_delta+friend_delta+node_delta));
                        if(dataSet_valid_ME.getValues().size() >60)
                        {
                            dataSet_valid_ME.removeFirst();
                        }
                        dataSet_valid_ME.calcMinMax();
                        dataSet_valid_friend.addEntry(new BarEntry( x,friend_delta+node_delta));
                        if(dataSet_valid_friend.getValues().size() >60)
                        {
                            dataSet_valid_friend.removeFirst();
                        }
                        dataSet_valid_friend.calcMinMax();
                        dataSet_valid_node.addEntry(new BarEntry( x,node_delta));
                        if(dataSet_valid_node.getValues().size() >60)
                        {
                            dataSet_valid_node.removeFirst();
                        }

                        dataSet_valid_node.calcMinMax();
                        // Tells the chart its data changed before the axes are recomputed and the
                        // view is redrawn.
                        mChart.notifyDataSetChanged();
                        float ymax=dataSet_request.getYMax();
                        float ymin= dataSet_request.getYMin();
                        YAxis axisLeft = mChart.getAxisLeft();
                        // The left axis spans the request line with headroom: ymax 20 and ymin 0
                        // give a range of -1 to 23. Only the request line's range is used.
                        axisLeft.setAxisMaximum((float) (ymax*1.1+1));
                        axisLeft.setAxisMinimum(ymin-1);
                        float xmin=dataSet_request.getXMin();
                        float xmax=dataSet_request.getXMax();

                        XAxis  xAxis= mChart.getXAxis();
                        // The X axis is pinned to the first and last x in the window, so the plot
                        // scrolls left as points are added and dropped.
                        xAxis.setAxisMinimum(xmin);
                        xAxis.setAxisMaximum(xmax);
                        mChart.invalidate();
                    }
                });

    }
    Disposable disposable;
    /**
     * Configures the chart once; the fixed 0 to 100 X range set at the end holds only until the
     * first visible tick replaces it.
     */
    private void setupChart() {

        mChart.setDrawGridBackground(false);

        Description description = new Description();
        description.setText("Activities");
        mChart.setDescription(description);
        mChart.setNoDataText("No data available now.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // disable scaling and dragging
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.moveViewTo(0, 0, YAxis.AxisDependency.LEFT);

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.enableGridDashedLine(10f,10f,0f);
        yAxis.setDrawLimitLinesBehindData(false);

        // The right axis gets its settings and is then disabled, so only the left axis is drawn
        // and rescaled by update.
        mChart.getAxisRight().setDrawZeroLine(true);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisRight().setDrawLimitLinesBehindData(false);
        mChart.getAxisRight().setEnabled(false);


        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();


        // Only the request line goes into the LineData; the three bar sets join it through one
        // CombinedData.
        dataSet_request = createRequestDataSet("Request received" , 0xfff44336,0xffb0120a);
        dataSets.add(dataSet_request);

        LineData lineData=new LineData(dataSets);


        dataSet_valid_friend = createBarDataSet("Friend",0xff03a9f4,0xff01579b) ;
        dataSet_valid_node = createBarDataSet("Node",0xff8bc34a,0xff33691e) ;
        dataSet_valid_ME=createBarDataSet("Me",0xffffeb3b,0xfff57f17) ;
        BarData barData = new BarData(dataSet_valid_ME, dataSet_valid_friend, dataSet_valid_node);
        CombinedData combinedData = new CombinedData();

        combinedData.setData(lineData);
        combinedData.setData(barData);



        mChart.setData(combinedData);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLimitLinesBehindData(true);
        xAxis.setAxisMaximum(100);
        xAxis.setAxisMinimum(0);

        xAxis.setDrawGridLines(false);


    }

    /**
     * Seeds the set with a point at (0,0) so it starts non-empty, and draws it as a dashed cubic
     * curve with circles. The later setDrawFilled(false) overrides the earlier true, so there is
     * no fill and no values are drawn.
     */
    private LineDataSet createRequestDataSet(String name,int linecolor,int pointcolor) {
        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(0,0));
        LineDataSet set = new LineDataSet(yVals, name);
        set.enableDashedLine(10,5,0f);

        set.setColor(linecolor);
        set.setCircleColor(linecolor);
        set.setFillColor(pointcolor);
        set.setLineWidth(3f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(true);
        set.setValueTextSize(9f);
        set.setDrawFilled(true);
        set.setValueTextColor(-16728876);
        set.setDrawFilled(false);
        set.setDrawValues(false);

        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        return set;
    }

    private BarDataSet createBarDataSet(String name,int linecolor,int pointcolor) {

        ArrayList<BarEntry> yVals = new ArrayList<>();
        // Seeded with a zero bar at x 0, like the request line, so the set starts non-empty.
        yVals.add(new BarEntry(0,0));
        BarDataSet set = new BarDataSet(yVals,name);
        set.setColor(linecolor);
        set.setValueTextSize(9f);
        set.setDrawValues(false);

        return set;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }



    /**
     * Disposing here stops the one-second ticks from touching views that are no longer attached.
     * onAttachedToWindow does not restart them, so setPolicyInfo or startUpdates must be called
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v("onDetachedFromWindow","========================");
        if(disposable!=null&&!disposable.isDisposed())
        {
            disposable.dispose();
        }
    }
}
