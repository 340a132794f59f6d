package nio.runtime.start;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * The host's part for the camera's preview under Robolectric, whose camera sends no frames: while the preview runs,
 * every 100 ms the preview callback gets an NV21 frame of the preview size (a grey ramp from left to right), on the
 * main looper as Android does for a camera opened there.
 */
@Implements(Camera.class)
public class ShadowCameraFrames extends ShadowCamera {
    private final Handler main = new Handler(Looper.getMainLooper());
    private byte[] frame;
    private final Runnable frames = new Runnable() {
        @Override
        public void run() {
            if (!isPreviewing()) return;
            Camera.Size size = getParameters().getPreviewSize();
            if (frame == null || frame.length != size.width * size.height * 3 / 2) {
                frame = new byte[size.width * size.height * 3 / 2];
                Arrays.fill(frame, (byte) 128);
                for (int i = 0; i < size.width * size.height; i++) frame[i] = (byte) (i % size.width * 255 / size.width);
            }
            invokePreviewCallback(frame);
            main.postDelayed(this, 100);
        }
    };

    @Implementation
    protected void startPreview() {
        super.startPreview();
        main.removeCallbacks(frames);
        main.post(frames);
    }
}
