/*
 * Packs objects into compact byte arrays for NFC payloads and back again. serializeObject turns an
 * object into Java serialization bytes and compress deflates them; decompress inflates a payload
 * and deserializeObject rebuilds the object, accepting only the class names in ALLOWED_CLASSES.
 * Writers call serializeObject then compress, and readers must call decompress then
 * deserializeObject in that order. Failures are reported in two ways: compress and decompress
 * throw, while the two serialization methods log and return null.
 */
package velvador.modules.hardware.NFC;

import android.util.Log;

import com.nio.xcore.types.DataTypes.Cluster;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionUtils {
    /**
     * Produces a zlib-wrapped stream, the Deflater default, which is the format the default
     * Inflater in decompress expects; switching only one side to raw deflate would break reading.
     */
    public static byte[] compress(byte[] decompressedByte) throws java.io.IOException {
        // Divisor for the logged sizes; at 1 the logged numbers are plain byte counts.
        int kBytes = 1;
        //Compressor with highest level of compression
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);

        //Give the data to compressor
        compressor.setInput(decompressedByte);
        // The input length is only the starting capacity; the stream grows if the compressed data
        // is larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(decompressedByte.length);

        // finish() before the loop tells the deflater that no more input follows, so deflate keeps
        // emitting until the trailer is written and finished() turns true; without it the loop
        // would never end.
        compressor.finish();
        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            int bytesWritten = compressor.deflate(buf);
            bos.write(buf, 0, bytesWritten);
        }
        // Releases the native zlib memory; the Deflater cannot be used after this.
        compressor.end();

        bos.close();

        //Get the compressed data
        byte[] compressedByte = bos.toByteArray();

        Log.d("compress", "Original: " + decompressedByte.length / kBytes + " Kb");
        Log.d("compress", "Compressed: " + compressedByte.length / kBytes + " Kb");

        return compressedByte;
    }

    public static byte[] decompress(byte[] compressedByte) throws java.io.IOException, DataFormatException {
        Inflater decompresser = new Inflater();
        decompresser.setInput(compressedByte);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedByte.length);
        byte[] buf = new byte[1024];
        try {
        // Each inflate call fills at most 1024 bytes, so a 3000-byte result takes at least three
        // passes; the loop ends when the end of the zlib stream is reached.
        while (!decompresser.finished()) {
            try {
                int count = decompresser.inflate(buf);
                // truncated input or missing dictionary: nothing more can be produced
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                bos.write(buf, 0, count);
            } catch (RuntimeException e) {
                e.printStackTrace();
                continue;
            }
        }
        } finally {
            // end() runs in finally so the native memory is released even when DataFormatException
            // leaves the method.
            decompresser.end();
        }
        bos.close();
        byte[] decompressedByte = bos.toByteArray();

        Log.d("compress", "Original: " + compressedByte.length);
        Log.d("compress", "Compressed: " + decompressedByte.length);

        return decompressedByte;
    }

    /**
     * Names are compared exactly with every class descriptor in the stream, including superclass
     * descriptors such as Number for the boxed numbers and the array name of byte[]; a value of
     * any unlisted class makes readObject fail.
     */
    static final List<String> ALLOWED_CLASSES = Arrays.asList(Cluster.class.getName(), HashMap.class.getName(),
            ArrayList.class.getName(), Number.class.getName(), Integer.class.getName(), Long.class.getName(),
            Double.class.getName(), Float.class.getName(), Short.class.getName(), Byte.class.getName(),
            Boolean.class.getName(), Character.class.getName(), byte[].class.getName(), File.class.getName());

    public static Object deserializeObject(byte[] b) {
        try {
            // Only the classes NFC_NdefRecord_Creator writes (a Cluster of pin values) are read.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // InvalidClassException is an IOException, so a rejected class ends in the
                    // IOException handler below and the method returns null.
                    if (!ALLOWED_CLASSES.contains(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "not expected on an NFC tag");
                    return super.resolveClass(desc);
                }
            };
            Object object = in.readObject();
            in.close();

            return object;
        } catch (ClassNotFoundException cnfe) {
            Log.e("deserializeObject", "class not found error", cnfe);
            return null;
        } catch (IOException ioe) {
            Log.e("deserializeObject", "io error", ioe);
            return null;
        }
    }

    /**
     * Returns null when writing fails, for example when the object graph holds a class that is not
     * Serializable, which raises NotSerializableException.
     */
    public static byte[] serializeObject(Object o) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(o);
            out.close();

            // Get the bytes of the serialized object
            byte[] buf = bos.toByteArray();

            return buf;
        } catch (IOException ioe) {
            Log.e("serializeObject", "error", ioe);

            return null;
        }
    }
}
