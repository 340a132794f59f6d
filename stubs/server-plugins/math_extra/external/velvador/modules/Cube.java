package external.velvador.modules;

import android.content.Context;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;

/**
 * STAND-IN data: the block of the "Math extra" plugin (plugins.math.extra) that the server stand-in serves.
 * Outputs input 1 to the power of three.
 */
@NioPackage(name = "Module.Plugin.Math.Cube", date = "2019", version = 1.0f)
public class Cube extends Module {
    final static int TRIGGER_IN = 100;
    final static int TRIGGER_NEXT = 200;

    final static ModuleModel model = ModuleModel.MODULE;

    public Cube(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @InputTrigger(Label = "TRIGGER_IN", ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2)
    char trig_in;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    @InputPin(Label = "auto", ID = 1, POSITION = Position.LEFT, Location = 1, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number input_number_1 = 0.0f;

    @OutputPin(Label = "auto", ID = 1, POSITION = Position.RIGHT, Location = 1, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number output = 0.0f;

    @Override
    protected void process(int id) {
        onSetProcessInput();
        output = Math.pow(input_number_1.doubleValue(), 3);
        onSetProcessOutput();
        triggerNext();
    }

}
