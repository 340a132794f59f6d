package velvador.modules.hardware.NFC;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionUtils {
    public static byte[] compress(byte[] decompressedByte) throws java.io.IOException {
        int kBytes = 1;
        //Compressor with highest level of compression
        Deflater compressor = new Deflater();
        compressor.setLevel(Deflater.BEST_COMPRESSION);

        //Give the data to compressor
        compressor.setInput(decompressedByte);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(decompressedByte.length);

        compressor.finish();
        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            int bytesWritten = compressor.deflate(buf);
            bos.write(buf, 0, bytesWritten);
        }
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
            decompresser.end();
        }
        bos.close();
        byte[] decompressedByte = bos.toByteArray();

        Log.d("compress", "Original: " + compressedByte.length);
        Log.d("compress", "Compressed: " + decompressedByte.length);

        return decompressedByte;
    }

    public static Object deserializeObject(byte[] b) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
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
