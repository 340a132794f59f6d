/*
 * Runs a scalar number through an IIR filter each time its input trigger fires, then fires its
 * output trigger. process reads the input pin, passes the value to cal_filter, writes the result
 * to the output pin and triggers the next module. The feedback (A) and feed-forward (B)
 * coefficient lists are settings that start from the first section of the static coefficient
 * array. cal_filter keeps its state in the Ws delay line between calls, and onStop clears that
 * line so the next run starts from zeros.
 */
package velvador.modules.math.dsp.filters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import velvador.modules.math.R;

@NioPackage(name = "Module.DSP.Filter.IIR", version = 1, date = "2017")
@Voice(Matched = "iir,iir filter")
@NioTools(
        Category = ToolsCategory.DSP,
        ToolsName = "Tools.Module.DSP.Filter.IIR.Name",
        IconResource = "tools_icon_dsp_filter_iir_64"
)
public class FilterIIR extends Module implements ixLifeCycle, ixSetting {

    // Two sections of five values each: three feed-forward (B) coefficients
    // followed by two feedback (A) coefficients. Only the first section is used.
    static float[] filter1_coefficients = new float[]{
            0.00019772394493425887f,
            0.00039544788986851773f,
            0.00019772394493425887f,
            1.9540019468682753f,
            -0.9546191655721013f,
            0.00012207031f,
            0.00024414062f,
            0.00012207031f,
            1.9803239f,
            -0.98094946f
    };

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_dsp_filter_iir_64;
    static final int NAME = R.string.Tools_Module_DSP_Filter_IIR_Name;
    /**
     * The input trigger uses ID 100 and the output trigger uses twice that, 200, so the two IDs
     * stay distinct.
     */
    static final int TRIGGER_IN = 100;

    @InputPin(
            Location = 1,
            ID = 1,
            TAG = PortType.NUMBER,
            CLASS = Number.class, PackingType = PackingType.SINGLE,
            POSITION = Position.LEFT,
            Label = "auto"
    ) Number input_x0 = 0f;
    @OutputPin(
            Location = 1,
            ID = 1,
            TAG = PortType.NUMBER,
            CLASS = Number.class, PackingType = PackingType.SINGLE,
            POSITION = Position.RIGHT,
            Label = "auto"
    ) Number output = 0;

    static List<CoefficientItem> _Sample_Coefficients_A = new ArrayList<CoefficientItem>();
    static List<CoefficientItem> _Sample_Coefficients_B = new ArrayList<CoefficientItem>();

    static {
        // Copies indices 0-2 into B and 3-4 into A, giving a second-order section with three
        // feed-forward taps and two feedback taps.
        final float a0, a1, b0, b1, b2;
        a0 = filter1_coefficients[3];
        a1 = filter1_coefficients[4];

        b0 = filter1_coefficients[0];
        b1 = filter1_coefficients[1];
        b2 = filter1_coefficients[2];

        _Sample_Coefficients_B.add(new CoefficientItem(b0));
        _Sample_Coefficients_B.add(new CoefficientItem(b1));
        _Sample_Coefficients_B.add(new CoefficientItem(b2));

        _Sample_Coefficients_A.add(new CoefficientItem(a0));
        _Sample_Coefficients_A.add(new CoefficientItem(a1));
    }

    /**
     * Starts as the list built in the static block, and the cofA setting key can replace it.
     */
    @SettingValue(key = "cofA")
    @UI_List(
            Title = "Setting.Module.DSP.Filter.IIR.Coefficients_A.Title",
            Pos = 2
    ) List<CoefficientItem> Coefficients_A = _Sample_Coefficients_A;

    @SettingValue(key = "cofB")
    @UI_List(
            Title = "Setting.Module.DSP.Filter.IIR.Coefficients_B.Title",
            Pos = 3
    ) List<CoefficientItem> Coefficients_B = _Sample_Coefficients_B;

    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Label = "TRIGGER_IN", Location = 2)
    char trig_in;
    @OutputTrigger(ID = TRIGGER_IN * 2, POSITION = Position.RIGHT, Label = "TRIGGER_OUT", Location = 2)
    char trig_out;

    Future future;

    public FilterIIR(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process(int trigger_id) {
        // Inputs must be loaded before cal_filter reads input_x0, and the output must be written
        // before triggerNext so the next module sees the new value.
        onSetProcessInput();
        output = cal_filter(input_x0);
        onSetProcessOutput();
        Set_Process_Output_UI();

        triggerNext();
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    public void Set_Process_Output_UI() {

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
    public void onInitializeSettingUI(View view, LinearLayout layout, boolean light_Theme) {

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

    // Delay line: Ws[0] holds the newest intermediate value
    ArrayList<Float> Ws = new ArrayList<>();

    /**
     * Direct form II: w = x + A[0]*w[n-1] + A[1]*w[n-2], then y = B[0]*w + B[1]*w[n-1] +
     * B[2]*w[n-2]; the feedback products are added, not subtracted.
     */
    float cal_filter(Number x) {
        // Needs one slot per tap plus the newest value; with 2 A and 3 B coefficients, size is 4.
        int size = Math.max(Coefficients_A.size() + 1, Coefficients_B.size() + 1);
        float accumulator = 0;

        // Pads Ws with zeros on first use, after onStop, or when a coefficient list grows; it
        // never shrinks here.
        if (Ws.size() < size) {
            int reset = size - Ws.size();
            for (int i = 0; i < reset; i++) {
                Ws.add(0f);
            }
            Log.v("cal_filter", "reset Ws");
        }


        // Ws[i+1] holds the value from i+1 calls ago, so A[i] multiplies the delay of i+1 steps.
        for (int i = Coefficients_A.size() - 1; i >= 0; i--) {
            Log.v("cal_filter", "Ws.get(i)= " + Ws.get(i + 1) + "   Coefficients_A.get(i).value= " + Coefficients_A.get(i).value);
            accumulator += Ws.get(i + 1) * Coefficients_A.get(i).value;
        }

        accumulator = (float) (accumulator + x.doubleValue());
        Log.v("cal_filter", "1 accumulator= " + accumulator);
        // Worked example: from an all-zero line with x=1, Ws[0] becomes 1 and the returned output
        // is b0, about 0.000198.
        Ws.set(0, accumulator);


        accumulator = 0;
        for (int i = 0; i < Coefficients_B.size(); i++) {
            accumulator += Ws.get(i) * Coefficients_B.get(i).value;
        }

        // Shifts every value one step older, leaving Ws[0] to be overwritten on the next call.
        // This must run after both sums, since they read the unshifted line.
        for (int i = Ws.size() - 1; i > 0; i--) {
            Ws.set(i, Ws.get(i - 1));
        }

        Log.v("cal_filter", "2 accumulator= " + accumulator);
        return accumulator;
    }

    @Override
    public void onStop() {
        // Emptied so that the next cal_filter call refills it with zeros, dropping all past state.
        Ws.clear();
    }
}
