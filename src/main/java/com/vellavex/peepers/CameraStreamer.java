package com.vellavex.peepers;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Camera streamer: the bitmap streamer's MJPEG server, fed with camera preview frames (NV21 or
 * YUY2), which stream(byte[], Camera, Handler.Callback) encodes as JPEG.
 */
public class CameraStreamer extends BitmapStreamer {
    final Camera mCamera;

    public CameraStreamer(Camera camera, int port, int quality) {
        super(port, quality);
        mCamera = camera;
    }

    /** Encodes one preview frame of the camera, publishes it, then tells the caller. */
    public void stream(byte[] data, Camera camera, Handler.Callback callback) {
        try {
            Camera.Parameters parameters = (camera != null ? camera : mCamera).getParameters();
            Camera.Size size = parameters.getPreviewSize();
            YuvImage image = new YuvImage(data, parameters.getPreviewFormat(), size.width, size.height, null);
            FixedBufferOutputStream out = buffer(data.length + 4096);
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), mQuality, out);
            publish(out);
        } catch (Exception e) {
            Log.e(TAG, "frame not sent", e);
        } finally {
            if (callback != null)
                callback.handleMessage(Message.obtain());
        }
    }
}
