/*
 * Opens a device camera through android.hardware.Camera, chosen from a list that is built once the
 * camera permission is granted. It configures the largest preview size, orientation, format and
 * focus, and publishes the camera, the raw frames, the size and captured pictures on output pins.
 * The preview trigger reopens the camera and starts its preview when Enable is true, or stops the
 * preview when it is false. Each preview frame is copied and pushed from a background task, and
 * frames that arrive while a push is still running are dropped. The take-picture trigger opens the
 * camera if needed, captures a JPEG, turns landscape shots upright and fires its own output
 * trigger. Camera setup in process, the capture task and onStop is synchronized on the module
 * instance.
 */
package velvador.modules.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

//region @doc documentation

@Voice(Matched = {"Camera module", "Camera hardware"})
@NioPackage(OldVersionNames = {"CAMERA"}, version = 1, date = "2017", name = "Module.Camera.Open")
@NioTools(IconResource = "tools_icon_camera_64", Category = ToolsCategory.Video, ToolsName = "Camera")
@Permissions({PermissionCategory.CAMERA})
// endregion
public class CAMERA extends com.nio.xcore.Module implements ixLifeCycle {

    //region @doc Variable

    //region [CLASS VARIABLES]

    //region [MODULE VARIABLES]
    static ModuleModel model = ModuleModel.MODULE;
    // endregion

    //region [PROPERTIES VARIABLES]

    @InputPin(TAG = PortType.BOOLEAN, CLASS = Boolean.class, ID = 1, POSITION = Position.LEFT, Label = "Enable", Location = 1, PackingType = PackingType.SINGLE)
    Boolean input_state = true;

    // Camera handle opened by init_camera; null before that and after a release.
    @OutputPin(TAG = PortType.CAMERA, CLASS = Camera.class, ID = 1, POSITION = Position.RIGHT, Label = "Camera", Location = 1, PackingType = PackingType.SINGLE)
    Camera mCamera;

    // Copy of the latest preview frame in NV21, the preview format init_camera applies last.
    @OutputPin(TAG = PortType.BYTE_ARRAY, CLASS = byte[].class, ID = 2, POSITION = Position.RIGHT, Label = "Data", Location = 2, PackingType = PackingType.SINGLE)
    byte[] DATA;

    // Width_Camera and Height_Camera default to 100 until init_camera sets them from the preview
    // size, swapped when the capture rotation is 90 or 270.
    @OutputPin(TAG = PortType.NUMBER, CLASS = Number.class, ID = 3, POSITION = Position.RIGHT, Label = "Width", Location = 3, PackingType = PackingType.SINGLE)
    Number Width_Camera = 100;

    @OutputPin(TAG = PortType.NUMBER, CLASS = Number.class, ID = 4, POSITION = Position.RIGHT, Label = "Height", Location = 4, PackingType = PackingType.SINGLE)
    Number Height_Camera = 100;

    // Last captured picture, already turned upright when it was shot in landscape.
    @OutputPin(TAG = PortType.BITMAP, CLASS = Bitmap.class, ID = 10, POSITION = Position.RIGHT, Label = "Bitmap", Location = 6, PackingType = PackingType.SINGLE)
    Bitmap out_bitmap_picture= null;

    // endregion

    //region [DEFENITIONS VARIABLES]
     static int ICON = R.drawable.tools_icon_camera_64;
    static String NAME = "Camera";
    // endregion

    //region [UI-UX VARIABLES]
    static final int TRIGGER_IN_PREVIEW = 100;
    static final int TRIGGER_IN_TAKE_PICTURE = 101;

    static final int TRIGGER_OUT = 200;
    static final int TRIGGER_OUT_TAKE_PICTURE = 201;


    // The preview trigger ID, 100, is also the input trigger ID used by BITMAP_STREAMING.
    @InputTrigger(ID = TRIGGER_IN_PREVIEW, POSITION = Position.LEFT, Label = "Preview", Location = 2)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT, POSITION = Position.RIGHT, Label = "Preview",Location = 5)
    char trig_out;

    @InputTrigger(ID = TRIGGER_IN_TAKE_PICTURE, POSITION = Position.LEFT, Label = "Take pic",Location = 3)
    char trig_in_tack_picture;

    @OutputTrigger(ID = TRIGGER_OUT_TAKE_PICTURE, POSITION = Position.RIGHT, Label = "Take pic",Location = 7)
    char trig_out_take_picture;

    // Latest frame-push task started by onPreviewFrame; new frames are dropped while it is still
    // running.
    Future<?> future;

    // endregion

    //region [DATABASE VARIABLES]

    @UI_Spinner_ListResource(ListResource = 1)
    List<String> list_available_cameras=new ArrayList<>();

    // Stored under CID and matched by exact string against list_available_cameras entries such as
    // "Camera ID: 0 Back"; a name with no match falls back to the first camera. The word "front"
    // in it selects front-camera rotation and mirroring.
    @SettingValue(key = "CID")
    @UI_Spinner(Title = "Camera selected", Pos = 1, ListResource = 1)
    String  camera_Name;


    // Stored under AF; when true, init_camera asks for continuous-picture focus and ignores a
    // failure to set it.
    @SettingValue(key = "AF")
    @UI_Switch(Title = "Auto focus",Pos = 2)
    Boolean Auto_Focus = false;


    // endregion

    // endregion

    //region [METHOD]

    //region [LIFE CYCLE METHOD]
    public CAMERA(Context context, ClassItem ClassItem) {
        super(context, model, ClassItem);

        // The camera list is filled only for an Activity context whose permission is granted;
        // otherwise it stays empty and init_camera returns without opening a camera.
        if(context instanceof Activity)
            RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {

                @Override
                public void onPermissionAccept() {
                    int numberOfCameras = Camera.getNumberOfCameras();
                    for (int j = 0; j < numberOfCameras; j++) {
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(j, info);
                        // facing 1 is Camera.CameraInfo.CAMERA_FACING_FRONT and every other value
                        // is labelled Back. Entries are added in ID order, so an entry's list
                        // index equals its camera ID.
                        list_available_cameras.add("Camera ID: "+j+" "+(info.facing==1?"Front":"Back"));
                    }

                }

                @Override
                public void onPermissionDeny() {

                }
            });

    }

    // endregion

    //region [ABSTRACT METHOD]

    @Override
    protected void process(int TriggerId) {
        // Refreshes the pins, including Enable, before either trigger is handled.
        onSetProcessInput();

        try {
            if (TriggerId == TRIGGER_IN_PREVIEW) {
                // Shares the module lock with the capture task and onStop, so the camera is not
                // reopened or released while they use it.
                synchronized (this) {
                    // When enabled, each preview trigger reopens the camera, since init_camera
                    // releases any open one first; when disabled, an open camera only has its
                    // preview stopped.
                    if (input_state)
                        init_camera();

                    if (mCamera != null) {
                        if (input_state)
                            mCamera.startPreview();
                        else
                            mCamera.stopPreview();
                    }
                }
                // The outputs and TRIGGER_OUT are fired whether or not a camera could be opened.
                onSetProcessOutput();
                Set_Process_Output_UI();
                triggerNext(TRIGGER_OUT);
            } else if (TriggerId == TRIGGER_IN_TAKE_PICTURE)
            {
                // The capture runs on a background thread so process returns at once. The task is
                // not stored in future, so it does not hold back preview frames.
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CAMERA.this) {
                        try {
                            // Records whether the camera was closed before this task, so that a
                            // camera opened here gets its preview started below.
                            boolean opened = mCamera == null;
                            if (mCamera == null) {
                                init_camera();
                                // init_camera leaves the camera null when no camera is listed or
                                // opening fails; the task then ends without firing the picture
                                // trigger.
                                if (mCamera == null)
                                    return;
                            }
                            // takePicture needs a running preview, so it is started here when
                            // previewing is disabled or the camera was just opened.
                            if (opened || !input_state)
                                mCamera.startPreview();

                            Log.v("CAMERA","TRIGGER_IN_TAKE_PICTURE");
                            Log.v("CAMERA","takePicture");
                            // Only the JPEG callback is given; the shutter and raw callbacks are
                            // null.
                            mCamera.takePicture(null, null, new Camera.PictureCallback() {

                                @Override
                                public void onPictureTaken(final byte[] data, Camera camera) {

                                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    Log.v("onPictureTaken","bitmap="+bitmap);
                                    // Convert picture from landscape to portrait
                                    if (bitmap.getWidth() > bitmap.getHeight()) {
                                        // Wider than tall is treated as landscape. A back camera
                                        // is rotated 90 degrees; a front camera is rotated -90 and
                                        // mirrored horizontally around the center. For example,
                                        // 1920x1080 becomes 1080x1920.
                                        Matrix matrix = new Matrix();

                                        boolean is_front = camera_Name.toLowerCase().contains("front");
                                        int angle = (is_front) ? -90 : 90;
                                        matrix.postRotate(angle);


                                        if(is_front)
                                            matrix.postScale(-1,1,bitmap.getWidth()/2, bitmap.getHeight()/2);

                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
                                    }
                                    out_bitmap_picture=bitmap;

                                    // Publishes the picture and fires TRIGGER_OUT_TAKE_PICTURE
                                    // from the camera callback, outside the module lock.
                                    onSetProcessOutput();
                                    Set_Process_Output_UI();
                                    triggerNext(TRIGGER_OUT_TAKE_PICTURE);


                                    // The preview is restarted for an enabled module once the
                                    // picture is delivered. If that fails, preview is switched off
                                    // and the camera is released so the next trigger reopens it.
                                    try {
                                        if (input_state)
                                            mCamera.startPreview();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        input_state = false;
                                        camera.release();
                                        mCamera = null;
                                    }

                                }


                            });
                        } catch (Exception e) {
                            // Any failure while setting up the capture releases the camera, so the
                            // next trigger opens a fresh one.
                            if (mCamera != null)
                                mCamera.release();
                            mCamera = null;
                            e.printStackTrace();
                        }
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Errors from the preview path are logged and swallowed; process does not rethrow.
            e.printStackTrace();
        }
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
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    // Releases any open camera, resolves camera_Name to a camera ID, then opens and configures
    // that camera and registers the frame callback with one buffer.
    private void init_camera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // The list index is the camera ID because the list was built in ID order starting at 0.
        int cameraId = list_available_cameras.indexOf(camera_Name);
        if(cameraId<0)
        {
            if(list_available_cameras.size()==0)
                return;

            camera_Name= list_available_cameras.get(0);
            cameraId=0;
        }

        // Always true here, because any previous camera was released and nulled above.
        if (mCamera == null) {

            try {
                mCamera = Camera.open(cameraId);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (mCamera == null)
                return;

            Log.i("RUN_PROCESS Camera", "RUN_PROCESS");

            Camera.Parameters params = mCamera.getParameters();

            List<Integer> formats = params.getSupportedPreviewFormats();
            Iterator<Integer> itr = formats.iterator();
            while (itr.hasNext()) {
                int format = itr.next();
                switch (format) {
                    case ImageFormat.YV12:
                        params.setPreviewFormat(ImageFormat.YV12);break;
                }
            }

            // Keeps the largest area: 640x480 (307200) loses to 1280x720 (921600). On a tie the
            // earlier size stays.
            List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            Camera.Size previewSize = supportedPreviewSizes.get(0);
            for (int i = 1; i < supportedPreviewSizes.size(); i++) {
                if ((supportedPreviewSizes.get(i).width * supportedPreviewSizes.get(i).height) > (previewSize.width * previewSize.height)) {
                    previewSize = supportedPreviewSizes.get(i);
                }
            }

            params.setPreviewSize(previewSize.width, previewSize.height);
            // The picture size reuses the preview size when supported, so captures match preview resolution.
            if (params.getSupportedPictureSizes().contains(previewSize))
                params.setPictureSize(previewSize.width, previewSize.height);

            Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            // Sensor mounting angle in degrees, combined with the display rotation below.
            int rotation_cam = info.orientation;

            // Converts the Surface rotation constant to degrees; the cast requires the context to
            // be an Activity.
            int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
            int displayRotation = 0;
            switch (rotation) {
                case Surface.ROTATION_0: displayRotation = 0; break;
                case Surface.ROTATION_90: displayRotation = 90; break;
                case Surface.ROTATION_180: displayRotation = 180; break;
                case Surface.ROTATION_270: displayRotation = 270; break;
            }

            boolean is_front = camera_Name.toLowerCase().contains("front");

            // Back camera: sensor 90 with display 0 gives 90, and with display 90 gives 0. Front
            // camera uses (360 - (sensor + display) % 360) % 360: sensor 270 with display 0 gives
            // 90, and with display 90 gives 0.
            int setDisplayOrientation = (rotation_cam - displayRotation + 360) %360;
            if(is_front)
                setDisplayOrientation = (360 - (rotation_cam+displayRotation)%360)%360;

            Log.v("CAMERA","rotation cam / phone = displayRotation: "+rotation_cam+" / "+displayRotation+" = "+setDisplayOrientation);

            mCamera.setDisplayOrientation(setDisplayOrientation);


            // rotation is reused for the JPEG rotation. Back: (sensor + 360 - display) % 360.
            // Front: sensor 270 with display 90 gives 720 % 360 = 0. The value also decides the
            // width and height swap below.
            rotation = (rotation_cam + 360 - displayRotation) %360;
            if(is_front)
                rotation =(rotation_cam+360+displayRotation)%360;

            Log.v("CAMERA","screenshot rotation: "+rotation_cam+" / "+displayRotation+" = "+rotation);

            params.setRotation(rotation);

            // NV21 is set last, so it is the format the frames and the buffer size below are based
            // on.
            params.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(params);


            // The focus mode goes in a second, guarded setParameters call, so the settings applied
            // above stay in place when that mode is rejected.
            try {
                if(Auto_Focus)
                    params.setFocusMode("continuous-picture");
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A preview of 1280x720 with a rotation of 90 publishes a width of 720 and a height of
            // 1280.
            if (rotation == 0 || rotation == 180) {
                Width_Camera = params.getPreviewSize().width;
                Height_Camera = params.getPreviewSize().height;
            } else {
                Width_Camera = params.getPreviewSize().height;
                Height_Camera = params.getPreviewSize().width;
            }

            previewCallback = new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(final byte[] data, final Camera camera) {
                    if (input_state ) {
                        // Frames that arrive while the previous push is still running are skipped
                        // rather than queued.
                        if (future == null || future.isDone()) {

                            // The frame is copied because the buffer is handed back to the camera
                            // below and refilled by the next frame.
                            final byte[] frame = data.clone();
                            future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
                                @Override
                                public void run() {
                                    DATA = frame;
                                    onSetProcessOutput();
                                    triggerNext(TRIGGER_OUT);
                                }
                            });
                        }
                    }
                    // The buffer is returned in every case; with only one buffer queued, the
                    // camera delivers no more frames until it comes back.
                    camera.addCallbackBuffer(data);
                }
            };

            if (previewCallback != null) {
                mCamera.setPreviewCallbackWithBuffer(previewCallback);
                // PREPARE pre-allocated media buffers to pass over callbacks
                Camera.Size camera_size = params.getPreviewSize();
                byte[] mBuffer = new byte[ (camera_size.width * camera_size.height) * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8];

                // NV21 uses 12 bits per pixel, so 1280x720 needs 921600 * 12 / 8 = 1382400 bytes.
                mCamera.addCallbackBuffer(mBuffer);

            }
        }
    }

    Camera.PreviewCallback previewCallback;

    @Override
    public synchronized void onStop() {
        // Synchronized with process and the capture task; with no open camera it does nothing.
        if (mCamera == null)
            return;

        // Stops the preview and releases the camera; if either call throws, the error is ignored
        // and mCamera keeps the old handle.
        try {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        } catch (Exception e) {
        }
    }

    public void Set_Process_Output_UI() {
    }
    // endregion

}
