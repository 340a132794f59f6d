package velvador.modules.video;

import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.peepers.CameraStreamer;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.util.concurrent.Future;

/**
 * Serves frames from the Data pin through mCameraStreamer, built from the camera, the port and the
 * JPEG quality.
 */
@NioPackage(name = "Module.Localhost.Server.Stream.Jpeg.Camera", OldVersionNames = "CAMERA_STREAMING", version = 1, date = "2017")
@NioTools(IconResource = "tools_icon_camera_streaming_64", ToolsName = "Camera Stream", Category = ToolsCategory.Video)
@Voice(Matched = {"Camera Stream","Camera Stream"})
public class CAMERA_STREAMING extends com.nio.xcore.Module implements ixSetting, ixLifeCycle {

    /////////////////////////////////////////////////////////
    //-----------------------Model-------------------------//
    /////////////////////////////////////////////////////////
    static ModuleModel model = ModuleModel.MODULE;

    //-----------------------Install-------------------------//
    static int ICON = R.drawable.tools_icon_camera_streaming_64;
    static String NAME = "Camera Stream";

    //-----------------------Input-------------------------//
    @InputPin(Label = "camera", CLASS = android.hardware.Camera.class, Location = 1, ID = 1, POSITION = Position.LEFT, TAG = PortType.CAMERA, PackingType = PackingType.SINGLE)

    Camera mCamera;


    @InputPin(Label = "Data", CLASS = byte[].class, Location = 2, ID = 2, POSITION = Position.LEFT, TAG = PortType.BYTE_ARRAY, PackingType = PackingType.SINGLE)
    byte[] mdata;

    // This is read as an int when passed to the streamer. The default is 80.
    @InputPin(Label = "Quality", CLASS = Number.class, Location = 3, ID = 3, POSITION = Position.LEFT, TAG = PortType.NUMBER, PackingType = PackingType.SINGLE)
    Number mJpegQuality = 80;



    static final int TRIGGER_IN = 100;
    @InputTrigger(Label = "Trigin", ID = TRIGGER_IN, Location = 4, POSITION = Position.LEFT)
    char trig_in;

    static final int TRIGGER_OUT = 200;
    @OutputTrigger(Label = "Trigout", ID = TRIGGER_OUT, Location = 1, POSITION = Position.RIGHT)
    char trig_out;


    /////////////////////////////////////////////////////////
    //-----------------Hardwarde-Variable------------------//
    /////////////////////////////////////////////////////////

    CameraStreamer mCameraStreamer;
    String DB_Setting_output_defult_state_name = "DB_Setting_output_defult_state_name";
    Boolean DB_Setting_output_defult_state = false;
    String DB_Setting_port_name = "DB_Setting_port_name";
    int DB_Setting_port = 0;

    // This is the default port. The settings dialog clamps any entered value to the range 2000 to
    // 65535.
    @SettingValue(key = "port")
    int mPort = 6549;
    CheckBox tButton;
    TextView label_port;
    EditText port_edittext;

    Camera mCamera_pre;
    // These remember what the current streamer was built with, so process only rebuilds it when
    // they change.
    int mPort_pre = 0,mJpegQuality_pre = 0;
    Boolean BUSY =false;

    /////////////////////////////////////////////////////////
    //---------------------Constructor---------------------//
    /////////////////////////////////////////////////////////
    public CAMERA_STREAMING(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        DB_Setting_output_defult_state = (Boolean) getConstant(DB_Setting_output_defult_state_name,DB_Setting_output_defult_state);
    }

/////////////////////////////////////////////////////////
//-------------------Life-Cycle--------------------//
///////////////////////////////////////////////////////// 

    @Override
    protected void process(int trigger) {
        onSetProcessInput();
        // The first trigger builds the streamer. If construction throws, the field stays null and
        // the next trigger tries again.
        if(mCameraStreamer==null){
            try{
                mCameraStreamer =new CameraStreamer(mCamera,mPort,mJpegQuality.intValue());
                mCameraStreamer.start();
                BUSY =false;
                mCamera_pre = mCamera;
                mPort_pre = mPort;
                mJpegQuality_pre =mJpegQuality.intValue();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else if(mCamera!=mCamera_pre||mPort!=mPort_pre){
            try{
                mCameraStreamer.stop();
            }catch (Exception ex){}
            mCameraStreamer =new CameraStreamer(mCamera,mPort,mJpegQuality.intValue());
            mCameraStreamer.start();
            BUSY =false;
            mCamera_pre = mCamera;
            mPort_pre = mPort;
            mJpegQuality_pre =mJpegQuality.intValue();
        }else if(!mCameraStreamer.mRunning){
            try{
                mCameraStreamer.start();
                BUSY =false;
            }catch (Exception ex){}
        }else if(mJpegQuality_pre!=mJpegQuality.doubleValue()){
            // A quality-only change is passed to the existing streamer without restarting it.
            mCameraStreamer.setQuality(mJpegQuality.intValue());
            mJpegQuality_pre =mJpegQuality.intValue();
        }

        // At most one send runs at a time. A trigger arriving while the previous send is still
        // running returns here, so that frame is dropped and triggerNext is not fired for it.
        if(future!=null&&!future.isDone())return;
        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {
                // mdata and mCamera are read when the task runs, not when it is submitted. A later
                // trigger's onSetProcessInput runs before the check above and can replace them
                // meanwhile.
                if (mdata != null && mCamera != null) {
                    send_data(mdata, mCamera);
                }
                // Outputs and the next trigger fire on the background thread, only after the send
                // attempt.
                onSetProcessOutput();
                triggerNext();
            }
        });

    }
    Future<?> future;
    private class PROCESS extends AsyncTask<Object, String, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            if (mdata != null && mCamera != null) {
                send_data(mdata, mCamera);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Object result) {
            onSetProcessOutput();
            triggerNext();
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

    @Override
    public void onInitializeSettingUI(View v, LinearLayout ConfigurableLayout, boolean memoryExist) {
        tButton = new CheckBox(v.getContext());
        tButton.setChecked(DB_Setting_output_defult_state);
        tButton.setText("Defult State Of Output:");
        ConfigurableLayout.addView(tButton);
        label_port= new TextView(v.getContext());
        label_port.setText("Port:");
        port_edittext= new EditText(v.getContext());
        port_edittext.setText(""+mPort);
        port_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        port_edittext.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        port_edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        ConfigurableLayout.addView(label_port);
        ConfigurableLayout.addView(port_edittext);
    }

    @Override
    public void onSettingActionConfirm() {
        DB_Setting_output_defult_state = tButton.isChecked();
        setConstant(DB_Setting_output_defult_state_name,DB_Setting_output_defult_state);
        try{
            // Empty or non-numeric text throws here and is ignored, which keeps the previous port.
            // For example, 80 becomes 2000 and 70000 becomes 65535. The new port takes effect on
            // the next trigger through the rebuild branch.
            int port = Integer.parseInt(port_edittext.getText().toString());
            if(port<2000)
                port=2000;
            else if(port>65535)
                port=65535;
            DB_Setting_port = port;
            mPort = DB_Setting_port;
            setConstant(DB_Setting_port_name,mPort);
        }catch (Exception ignored){}
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    public void send_data(byte[] data, Camera camera) {

        try {
            if (mCameraStreamer!=null) {
                // BUSY stays true until the callback below runs.
                BUSY =true;
                mCameraStreamer.stream(data,camera,callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Returning false lets the Handler also run its own handleMessage.
    private Handler.Callback callback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            BUSY =false;
            return false;
        }
    };
    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {
        // The field is cleared only if stop() does not throw. A null streamer makes the next process
        // build a fresh one.
        if(mCameraStreamer!=null){
            try{
                mCameraStreamer.stop();
            mCameraStreamer = null;
            }catch (Exception ex){}
        }

    }

    @Override
    public void onPause() {

    }
}
