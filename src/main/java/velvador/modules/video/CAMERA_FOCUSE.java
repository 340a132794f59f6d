package velvador.modules.video;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * On each trigger this focuses the camera on the input pin. A true state runs autofocus, and a
 * false state cancels any autofocus in progress.
 */
@NioPackage(name = "Module.Camera.Focus", OldVersionNames = "CAMERA_FOCUSE", version = 1, date = "2017")
@NioTools(IconResource = "tools_icon_camera_focus_64", ToolsName = "Focus Camera", Category = ToolsCategory.Video)
@Voice(Matched = {"Focus Camera","Camera Focus"})
public class CAMERA_FOCUSE extends com.nio.xcore.Module {

    /////////////////////////////////////////////////////////
    //-----------------------Model-------------------------//
    /////////////////////////////////////////////////////////
    static ModuleModel model = ModuleModel.MODULE;

    //-----------------------Install-------------------------//
    static int ICON = R.drawable.tools_icon_camera_focus_64;
    static String NAME = "Focus Camera";

    //-----------------------Input-------------------------//

    static final int TRIGGER_IN = 100;
    @InputTrigger(Label = "Trigin", ID = TRIGGER_IN, Location = 3, POSITION = Position.LEFT)
    char trig_in;

    @InputPin(Label = "camera", CLASS = android.hardware.Camera.class, Location = 1, ID = 1, POSITION = Position.LEFT, TAG = PortType.CAMERA, PackingType = PackingType.SINGLE)
    Camera mCamera;

    @InputPin(Label = "camera", CLASS = Boolean.class, Location = 2,ID = 2, POSITION = Position.LEFT, TAG = PortType.BOOLEAN,  PackingType = PackingType.SINGLE)
    Boolean input_state = true;

    //-----------------------Output-------------------------//
    static final int TRIGGER_OUT = 200;
    @OutputTrigger(Label = "Trigout", ID = TRIGGER_OUT, Location = 1, POSITION = Position.RIGHT)
    char trig_out;

    /////////////////////////////////////////////////////////
    //-----------------------Variable----------------------//
    /////////////////////////////////////////////////////////
    Camera camera_pre;

    // These are placeholders until the first camera arrives; they are then overwritten with that
    // camera's preview size.
    int Width_Camera = 100;
    int Height_Camera = 100;


    /////////////////////////////////////////////////////////
    //---------------------Constructor---------------------//
    /////////////////////////////////////////////////////////
    public CAMERA_FOCUSE(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }


/////////////////////////////////////////////////////////
//-------------------Life-Cycle--------------------//
///////////////////////////////////////////////////////// 

    @Override
    protected void process(int trigger) {
        onSetProcessInput();
        Log.v("input_state",""+input_state);
        Log.v("mCamera",""+mCamera);

        // This runs on the trigger thread before the outputs and triggerNext. The autofocus result
        // arrives later through the callback, so the next module does not wait for focusing to
        // finish.
        Focuse(mCamera,input_state);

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

    // A null camera does nothing. Parameters are reconfigured only when a different Camera
    // reference arrives, so repeated triggers with the same camera only rerun autofocus.
    public synchronized void Focuse(Camera camera, Boolean state) {
        if(camera==null)
        return;
        if (state) {
            try {
                if (camera != camera_pre) {
                    Camera.Parameters parameters = camera.getParameters();
                    Width_Camera = parameters.getPreviewSize().width;
                    Height_Camera = parameters.getPreviewSize().height;
                    camera_pre = camera;
                    // After the first focus pass the callback switches to continuous picture mode.
                    // Later triggers with the same camera skip this block, so they autofocus in
                    // continuous picture mode rather than macro.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                    //If supported, focus on an area around the preview center.
                    if (parameters.getMaxNumFocusAreas() > 0) {

                        List<Camera.Area> mylist = new ArrayList<Camera.Area>();
                        // This is a 400 by 400 pixel box around the preview center, mapped to the
                        // -1000..1000 focus area space and clamped to it. For example, a
                        // 640x480 preview gives Rect(-625, -834, 625, 833).
                        Rect rect = new Rect(Math.max(-1000, (Width_Camera / 2 - 200) * 2000 / Width_Camera - 1000), Math.max(-1000, (Height_Camera / 2 - 200) * 2000 / Height_Camera - 1000), Math.min(1000, (Width_Camera / 2 + 200) * 2000 / Width_Camera - 1000), Math.min(1000, (Height_Camera / 2 + 200) * 2000 / Height_Camera - 1000));
                        // 1000 is the top of the Camera.Area weight range.
                        mylist.add(new Camera.Area(rect, 1000));
                        parameters.setFocusAreas(mylist);
                    }
                    camera.setParameters(parameters);
                }

                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // After one pass the camera is moved to continuous picture mode.
                        // setParameters is called only when the mode is not already set.
                        camera.cancelAutoFocus();

                        Camera.Parameters parameters = camera.getParameters();
                        if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode())) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            camera.setParameters(parameters);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            camera.cancelAutoFocus();
        }
    }

}
