package velvador.modules.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.io.IOException;

/**
 * Shows the camera on the input pin as a full-size SurfaceView on the front panel.
 */
@NioPackage(name = "Module.UI.View.Camera", OldVersionNames = "UI_SURFACE_CAMERAPREVIEW", version = 1, date = "2017")
@NioTools(IconResource = "tools_icon_camera_preview_64", ToolsName = "Camera Preview", Category = ToolsCategory.Video)
@Voice(Matched = {"Camera Preview","Preview of camera"})
public class UI_SURFACE_CAMERAPREVIEW extends com.nio.xcore.Module implements ixUI {

    /////////////////////////////////////////////////////////
    //-----------------------Model-------------------------//
    /////////////////////////////////////////////////////////
    static ModuleModel model = ModuleModel.INDICATOR;

    //-----------------------Install-------------------------//
    static int ICON = R.drawable.tools_icon_camera_preview_64;
    static String NAME = "Camera Preview";

    //-----------------------Input-------------------------//

    @InputPin(Label = "camera", CLASS = android.hardware.Camera.class, Location = 1, ID = 1, POSITION = Position.LEFT, TAG = PortType.CAMERA, PackingType = PackingType.SINGLE)
    Camera mCamera;


    static final int TRIGGER_IN = 100;
    @InputTrigger(Label = "Trigin", ID = TRIGGER_IN, Location = 2, POSITION = Position.LEFT)
    char trig_in;

    /////////////////////////////////////////////////////////
    //-----------------------Variable----------------------//
    /////////////////////////////////////////////////////////
    Camera Camera_Pre;

    /////////////////////////////////////////////////////////
    //-----------------Hardwarde-Variable------------------//
    /////////////////////////////////////////////////////////
    SurfaceView mSurfaceView;
    SurfaceHolder surfaceHolder;

    /////////////////////////////////////////////////////////
    //---------------------Constructor---------------------//
    /////////////////////////////////////////////////////////
    public UI_SURFACE_CAMERAPREVIEW(Context context, ClassItem classItem) {
        super(context, model, classItem);

    }


/////////////////////////////////////////////////////////
//-------------------Life-Cycle--------------------//
///////////////////////////////////////////////////////// 

    @Override
    protected void process(int trigger) {
        onSetProcessInput();
        try{
            // setPreviewDisplay is called only when the Camera reference changes. It needs the
            // holder from onCreateFrontpanelUI and a non-null camera.
            if(surfaceHolder!=null&&mCamera!=null ){
                if(mCamera!=Camera_Pre)
                mCamera.setPreviewDisplay(surfaceHolder);
            }
           // This is updated when no IOException occurs and a holder exists, including when the
           // camera is null.
           if(surfaceHolder!=null) Camera_Pre = mCamera;
        }catch (IOException ex){
            // Camera_Pre is left unchanged on failure, so the next trigger with the same camera
            // tries setPreviewDisplay again.
            ex.printStackTrace();
        }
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

    /////////////////////////////////////////////////////////
//-------------ixUI--------------------//
/////////////////////////////////////////////////////
    @Override
    public void onCreateFrontpanelUI(ViewGroup container) {

        if(container==null)return;

        // This wrapper layout holds the SurfaceView inside the supplied container.
        final LinearLayout layout_Content = new LinearLayout(container.getContext());
        container.addView(layout_Content);
        Log.i("layout_Content",""+layout_Content);
        mSurfaceView = new SurfaceView(container.getContext());
        // The surface fills the wrapper in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mSurfaceView.setLayoutParams(layoutParams);
        layout_Content.addView(mSurfaceView);
        surfaceHolder = mSurfaceView.getHolder();
        Camera_Pre = null;
        // This returns without adding a callback until a camera has arrived on the input.
        Refresh_Surfaceview();
    }
    private void Refresh_Surfaceview() {
        Log.w("surfaceHolder",""+surfaceHolder);
        if(surfaceHolder==null||mCamera==null) {
            return;
        }
        Log.w("mCamera",""+mCamera);

        surfaceHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

    }

    /////////////////////////////////////////////////////////
//-------------------Process-Method--------------------//
/////////////////////////////////////////////////////////
    public void Set_Process_Output_UI() {



    }

}
