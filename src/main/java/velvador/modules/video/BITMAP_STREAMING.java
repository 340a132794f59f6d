/*
 * Serves a bitmap as a JPEG stream from a local server through BitmapStreamer. process reads the
 * pins and, when no bitmap arrived, falls back to a downscaled screenshot of the activity window.
 * It then hands the work to a background task, where onRun creates, restarts or retunes the
 * streamer when the port or quality changed and sends the frame. The future and the
 * release_stremer flag keep only one frame in flight: the flag is cleared before each send and set
 * again by the handler callback or on error. The settings UI stores the port, clamped to
 * 2000..65535, and a default output state through setConstant, and onModuleCreated reads them back
 * with getConstant.
 */
package velvador.modules.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.peepers.BitmapStreamer;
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
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.util.concurrent.Future;

//region @doc documentation

@Voice(Matched = {"bitmap stream", "stream bitmap", "streaming bitmap"})
@NioPackage(OldVersionNames = {"BITMAP_STREAMING"}, version = 1, date = "2017", name = "Module.Localhost.Server.Stream.Jpeg.Bitmap")
@NioTools(IconResource = "tools_icon_camera_streaming_64", Category = ToolsCategory.Video, ToolsName = "Bitmap Streaming")
// endregion
public class BITMAP_STREAMING extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    //region @doc Variable

    //region [CLASS VARIABLES]

    //region [MODULE VARIABLES]
    static ModuleModel model = ModuleModel.MODULE;
    // endregion

    //region [PROPERTIES VARIABLES]

    @InputPin(TAG = PortType.BITMAP, CLASS = Bitmap.class, ID = 1, POSITION = Position.LEFT, Label = "Bitmap", Location = 1,PackingType = PackingType.SINGLE)
    Bitmap mBitmap;


    // Default port 6969; onModuleCreated replaces it with the stored setting when one exists.
    @InputPin(TAG = PortType.NUMBER, CLASS = Number.class, ID = 2, POSITION = Position.LEFT, Label = "Port", Location = 2,PackingType = PackingType.SINGLE)
    Number mPort = 6969;

    // JPEG quality, clamped to 0..100 in onSetProcessInput before each run.
    @InputPin(TAG = PortType.NUMBER, CLASS = Number.class, ID = 3, POSITION = Position.LEFT, Label = "Quality",Location = 3,PackingType = PackingType.SINGLE)
    Number mJpegQuality = 80;
    // endregion

    //region [DEFENITIONS VARIABLES]

     static int ICON = R.drawable.tools_icon_camera_streaming_64;
    static String NAME = "Bitmap Streaming";

    // endregion

    //region [LOGIC VARIABLES]

    BitmapStreamer mBitmapStreamer;

    static final int TRIGGER_OUT = 200;
    // Last background run submitted by Start_Process; a new run is only submitted once this one is
    // done.
    Future<?> future;

    // endregion

    //region [UI-UX VARIABLES]

    @InputTrigger(ID = CAMERA.TRIGGER_IN_PREVIEW, POSITION = Position.LEFT, Label = "Trigin",Location = 4)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, POSITION = Position.RIGHT, Label = "Tr_error",Location = 1)
    char trig_out;

    // endregion

    //region [DATABASE VARIABLES]
    String DB_Setting_output_defult_state_name="DB_Setting_output_defult_state_name";
    // Default output state, loaded in onModuleCreated, shown by the settings checkbox and saved on
    // confirm.
    Boolean DB_Setting_output_defult_state=false;
    String DB_Setting_port_name="DB_Setting_port_name";
    // Port as last loaded or confirmed; each time it is set, it is also copied into mPort.
    int  DB_Setting_port=0;

    // endregion

    int mPort_pre=0;
    // mPort_pre and mJpegQuality_pre hold the values the current streamer was built or last tuned
    // with; onRun compares against them to choose between restarting it and calling setQuality.
    int mJpegQuality_pre=0;
// endregion


    // Marks the streamer as ready for the next frame
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handed to BitmapStreamer.stream in send_data; once it runs, Start_Process may submit
            // the next frame. Returning false lets the Handler go on with its own message
            // handling.
            release_stremer=true;
            return false;
        }
    };



    //region [METHOD]

    //region [LIFE CYCLE METHOD]
    public BITMAP_STREAMING(Context context, ClassItem ClassItem) {
        super(context, model, ClassItem);
    }

    // endregion

    //region [ABSTRACT METHOD]


    @Override
    public void onModuleCreated() {
        super.onModuleCreated();

        // getConstant uses the pin's current value as the default, so the first run keeps 6969 and
        // later runs restore the confirmed port; it is copied into mPort so the streamer opens on
        // it.
        DB_Setting_port = (int) getConstant(DB_Setting_port_name,mPort);
        mPort=DB_Setting_port;
        DB_Setting_output_defult_state = (Boolean) getConstant(DB_Setting_output_defult_state_name,DB_Setting_output_defult_state);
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

    View rootView;

    @Override
    protected void process(int TriggerId) {



        // Pulls the pin values and clamps the quality before anything uses them.
        onSetProcessInput();

        // Without an input bitmap, the window's decor view is captured and scaled so that its
        // longer side is 900 pixels. rootView is looked up once and cached, and the cast requires
        // the context to be an Activity.
        if(mBitmap==null)
        {
            if(rootView==null)
                rootView = ((Activity)context).getWindow().getDecorView();
            mBitmap=scaleDown(getScreenShot(rootView), 900, true);
        }

        Start_Process();

    }

    private void Start_Process() {
            // Skip while a previous run is still busy or the last frame hasn't been released yet
            if(future!=null&&!future.isDone()||!release_stremer)
                return;

            // The order in the task matters: onRun sends the frame first, then the outputs are
            // published and the next module is triggered, all off the calling thread.
            future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
                @Override
                public void run() {
                    onRun();
                    onSetProcessOutput();
                    Set_Process_Output_UI();
                    triggerNext();
                }
            });

    }

    // Turns on the root view's drawing cache, builds a bitmap from it and turns the cache off
    // again before returning.
    public static Bitmap getScreenShot(View view) {
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    // Uses the smaller of the two ratios, so both sides fit within maxImageSize and the aspect
    // ratio is kept. For example, 1080x1920 with 900 gives the ratios 0.833 and 0.469, so 0.469 is
    // used and the result is 506x900. A smaller image is enlarged: 450x300 gives a ratio of 2, so
    // the result is 900x600.
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter){
        float ratio = Math.min(maxImageSize / realImage.getWidth(),maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,height, filter);
        return newBitmap;
    }

    // True when the next frame may be sent. send_data clears it; the callback, a failed send, or
    // the creation, restart or resume of a streamer sets it again.
    boolean  release_stremer=true;
    // Runs on the background thread. Only one of the four branches applies per run, in this order:
    // create, restart on a port change, resume a stopped streamer, or update the quality in place.
    // The frame is sent after that.
    public void onRun() {
        // First run: if the constructor throws, the field stays null, send_data skips this frame
        // and the next run tries again.
        if(mBitmapStreamer==null)
        {
            release_stremer=true;
            try {
                mBitmapStreamer = new BitmapStreamer(mPort.intValue(), mJpegQuality.intValue());
                mBitmapStreamer.start();


                mPort_pre = mPort.intValue();
                mJpegQuality_pre = mJpegQuality.intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(mPort.intValue() != mPort_pre)
        {
            // Port changed: the old streamer is stopped with its errors ignored, and a new one is
            // built on the new port with the current quality, which also picks up any quality
            // change.
            release_stremer=true;
            try {
                mBitmapStreamer.stop();
            } catch (Exception e) {
            }
            mBitmapStreamer = new BitmapStreamer(mPort.intValue(), mJpegQuality.intValue());
            mBitmapStreamer.start();

            mPort_pre = mPort.intValue();
            mJpegQuality_pre = mJpegQuality.intValue();
        }
        else if(!mBitmapStreamer.mRunning)
        {
            // Same port but not running: the existing streamer is started again instead of being
            // rebuilt.
            try {
                release_stremer=true;
                mBitmapStreamer.start();
            }
            catch (Exception e)
            {
            }
        }
        else if (mJpegQuality_pre != mJpegQuality.intValue()) {
            // Only the quality changed on a running streamer, so it is adjusted without a restart.
            mBitmapStreamer.setQuality(mJpegQuality.intValue());
            mJpegQuality_pre = mJpegQuality.intValue();
        }

        // The frame is sent whichever branch ran; send_data does nothing while the streamer is
        // null.
        send_data(mBitmap);

    }


    @Override
    public void onSetProcessInput() {
        // Out-of-range quality is clamped: 120 becomes 100 and -5 becomes 0. The port is not
        // clamped here.
        AUTO_INPUT_FROM_ANNOTATION();
        if (mJpegQuality.intValue() < 0) {
            mJpegQuality = 0;
        } else if (mJpegQuality.intValue() > 100) {
            mJpegQuality = 100;
        }

    }

    TextView label_port;
    CheckBox tButton;

    EditText port_edittext;
    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout layout, boolean isLand) {
        // Builds the settings form: a checkbox for the default output state, then a label and a
        // field holding the current port. onSettingActionConfirm reads both back.
        tButton = new CheckBox(rootView.getContext());
        tButton.setChecked(DB_Setting_output_defult_state);
        tButton.setText("Defult State Of Output:");
        layout.addView(tButton);

        label_port=new TextView(rootView.getContext());
        label_port.setText("Port:");

        port_edittext=new EditText(rootView.getContext());
        port_edittext.setText(""+mPort);
        port_edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        port_edittext.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The key listener accepts only the digits 0-9, so no sign or decimal point reaches
        // parseInt on confirm.
        port_edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        layout.addView(label_port);
        layout.addView(port_edittext);


    }
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        // The checkbox state is saved on its own first, so it persists even when the port text
        // below fails to parse.
        DB_Setting_output_defult_state=tButton.isChecked();
        setConstant(DB_Setting_output_defult_state_name,DB_Setting_output_defult_state);

        try {
            // Empty text or a number too large for an int throws here, and the catch leaves the
            // stored port unchanged. Otherwise the value is clamped: 80 becomes 2000 and 70000
            // becomes 65535.
            int port_tmp =Integer.parseInt(port_edittext.getText().toString());

            if(port_tmp<2000)
                port_tmp=2000;
            else if(port_tmp>65535)
                port_tmp=65535;

            DB_Setting_port = port_tmp;
            // The running streamer moves to the new port on a later onRun, which sees that mPort
            // differs from mPort_pre.
            mPort=DB_Setting_port;
            setConstant(DB_Setting_port_name, mPort);
        } catch (Exception error) {

        }
    }

    @Override
    public void onSettingActionHelp() {

    }

    // The flag is cleared before streaming so that Start_Process holds off until the callback
    // fires. If stream throws, the flag is restored so frames are not blocked for good. With a
    // null streamer nothing is sent and the flag is left as it is.
    public void send_data(Bitmap mBitmap)
    {
        try {
            if (mBitmapStreamer != null) {
                release_stremer=false;
                mBitmapStreamer.stream(mBitmap, callback);
            }
        } catch (Exception e) {
            release_stremer=true;
            e.printStackTrace();
        }
    }

    public void Set_Process_Output_UI() {
    }

    @Override
    public void onStop() {
        // Stops the streamer and clears the field so the next onRun builds a fresh one; if stop
        // throws, the field keeps the old streamer.
        if(mBitmapStreamer != null){
            try {
                mBitmapStreamer.stop();
                mBitmapStreamer = null;
            } catch (Exception e) {

            }
        }
    }

    // endregion

}
