package nio.runtime.start;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * The host's part for YuvImage.compressToJpeg under Robolectric, whose native encoder writes nothing: the NV21 frame
 * (the camera's preview format), cut to the rectangle YuvImage gives as offsets, is turned to RGB and written as a
 * JPEG of the given quality by the host JVM's javax.imageio.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides,
                                                  int quality, OutputStream stream, byte[] tempStorage) {
        BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int l = yuv[offsets[0] + y * strides[0] + x] & 255, c = offsets[1] + y / 2 * strides[1] + x / 2 * 2;
                int v = (yuv[c] & 255) - 128, u = (yuv[c + 1] & 255) - 128;
                rgb.setRGB(x, y, rgb(l + 1.402 * v) << 16 | rgb(l - 0.344 * u - 0.714 * v) << 8 | rgb(l + 1.772 * u));
            }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(rgb, null, null), param);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            writer.dispose();
        }
    }

    private static int rgb(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
