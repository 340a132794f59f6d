/*
 * Checks whether two numeric inputs differ and reports the result as a Boolean output. When
 * process runs, it calls the input hook, compares the two Number fields as doubles and stores the
 * result in out_value. It then calls the output hook and triggerNext. The hooks delegate to
 * Module's annotation-driven helpers, so the pins are defined by the annotations on the fields.
 */
package velvador.modules.basic.comparison;

import android.content.Context;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.basic.R;

import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.BOOLEAN;
import static com.nio.xcore.module.connector.tags.PortType.NUMBER;

@NioPackage(
        name = "Module.Number.Comparison.Equal.Not",
        OldVersionNames = "Comparison_Not_Equal_Number",
        version = 1.0f,
        date = "2017")

@NioTools(
        Category = ToolsCategory.Mathematics,
        ToolsName = "Tools.Module.Number.Comparison.Equal.Not.Greater.Name",
        IconResource = "tools_icon_comparison_notequal_64"
)

@Voice(Matched = {"comparison not equal", "not equal comparison"})
@HelpClass
public class Comparison_Not_Equal_Number extends Module {

    static final ModuleModel model = MODULE;
    static final int ICON = R.drawable.tools_icon_comparison_notequal_64;
    static final int NAME = R.string.Tools_Module_Number_Comparison_Equal_Not_Greater_Name;

    @InputTrigger(POSITION = LEFT, ID = 100, Location = 3, Label = "TRIGGER_IN")
    char trig_in;

    // Both inputs start at 0. With neither value changed, the comparison is 0.0 != 0.0, which
    // gives false.
    @InputPin(POSITION = LEFT, TAG = NUMBER, ID = 1, Location = 1, Label = "auto", CLASS = Number.class, PackingType = SINGLE)
    Number in_value_1 = 0;

    @InputPin(POSITION = LEFT, TAG = NUMBER, ID = 2, Location = 2, Label = "auto", CLASS = Number.class, PackingType = SINGLE)
    Number in_value_2 = 0;

    // Besides being the output pin, this field is stored as setting DV and shown as a switch.
    // process assigns it on every run, so the switch only sets its value until process runs.
    @SettingValue(key = "DV")
    @OutputPin(POSITION = RIGHT, TAG = BOOLEAN, ID = 1, Location = 1, Label = "auto", CLASS = Boolean.class, PackingType = SINGLE)
    @UI_Switch(Title = "Setting.Module.Number.Comparison.Equal.Not.out_value.Title", Pos = 1)
    Boolean out_value = false;

    @OutputTrigger(POSITION = RIGHT, ID = 200, Location = 2, Label = "TRIGGER_OUT")
    char trig_out;
    // Holds the same number as the ID on the output trigger annotation.
    static final int TRIGGER_OUT_NEXT = 200;


    public Comparison_Not_Equal_Number(Context mContext, ClassItem item) {
        super(mContext, model, item);
    }

    // The comparison has to run between the input hook and the output hook. Only then does it use
    // the freshly read fields, and only then is its result in out_value before that value is
    // published and the next trigger fires.
    @Override
    protected void process(int traceNum) {
        onSetProcessInput();

        // The comparison is done on doubles, so Integer 3 and Float 3.0f give false. NaN against
        // anything, even NaN, gives true. Longs past 2^53 that round to one double, such as
        // 9007199254740993L and 9007199254740992L, give false.
        out_value = in_value_1.doubleValue() != in_value_2.doubleValue() ? true : false;

        onSetProcessOutput();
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


}
