/*
 * Drives the device torch from a flow graph. On each trigger it reads the boolean input pin
 * through the annotation-based input mapping, then switches the torch of the first camera on or
 * off to match. It only attempts torch control on Android M and later, because
 * CameraManager.setTorchMode exists from that level; older devices do nothing on a trigger. When
 * the camera cannot be reached, the failure is logged and the recorded status stays as it was.
 */
package velvador.modules.hardware.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.hardware.R;

@NioPackage(name = "Module.Hardware.Flashlight",
        version = 1.0f,
        date = "2017",
        OldVersionNames = {"FlashLight"})
@Voice(Matched = {"FlashLight", "Flash Light"})
@NioTools(
        Category = ToolsCategory.Hardware,
        ToolsName = "Tools.Module.Hardware.Flashlight.Name",
        IconResource = "ic_tools_icon_hardware_flashlight")
public class FlashLight extends Module {


    static final int TRIGGER_IN = 100;


    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_hardware_flashlight;
    static final int NAME = R.string.Tools_Module_Hardware_Flashlight_Name;


    boolean flashLightStatus = false;


    // process ignores which trigger fired, so any trigger applies the current pin value to the
    // torch.
    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Label = "TRIGGER_IN", Location = 2)
    char trig_in;


    // Desired torch state: true turns the torch on and false turns it off, applied each time a
    // trigger arrives.
    @InputPin(ID = 1, POSITION = Position.LEFT, Location = 1, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS =
            Boolean.class, Label = "auto")
    Boolean state_active = false;


    public FlashLight(Context context, ClassItem item) {
        super(context, model, item);
    }


    @Override
    protected void process(int trig_id) {
        // This must run first so state_active holds the latest value from the connected pin before
        // it is tested.
        onSetProcessInput();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (state_active)
                FlashLightOn();
            else
                FlashLightOff();
        }

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    private void FlashLightOn() {
        CameraManager camManager = (CameraManager) getContext().getSystemService(Context
                .CAMERA_SERVICE);
        String cameraId = null;
        try {
            // Only the first ID from getCameraIdList is used. If the device reports no cameras,
            // the index throws, the catch logs it and flashLightStatus keeps its previous value.
            cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, true);
            // This is set only after setTorchMode returns, so it reflects the last request that
            // succeeded.
            flashLightStatus = true;
        } catch (Exception e) {
            Log.e("FlashLight", "Unable to switch the torch on", e);
        }
    }

    private void FlashLightOff() {
        CameraManager camManager = (CameraManager) getContext().getSystemService(Context
                .CAMERA_SERVICE);
        String cameraId = null;
        try {
            cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, false);
            flashLightStatus = false;
        } catch (Exception e) {
            Log.e("FlashLight", "Unable to switch the torch off", e);
        }
    }

}
