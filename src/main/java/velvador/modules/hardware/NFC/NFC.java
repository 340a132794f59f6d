package velvador.modules.hardware.NFC;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * NFC helper of the NFC blocks: holds the device's adapter and the write mode, writes NDEF records to
 * a tag and reports each step as a status message to the block's callback.
 */
public class NFC {

    public interface NFC_callback {
        void On_status_change(String status);
    }

    private final Context context;
    private final NFC_callback callback;
    public NfcAdapter mAdapter;
    public boolean mInWriteMode = false;

    public NFC(Context context, NFC_callback callback) {
        this.context = context;
        this.callback = callback;
        mAdapter = NfcAdapter.getDefaultAdapter(context);
    }

    public void displayMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
        if (callback != null)
            callback.On_status_change(message);
    }

    public boolean writeTag(Tag tag, NdefRecord[] records) {
        NdefMessage message = new NdefMessage(records);
        int size = message.toByteArray().length;
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    if (!ndef.isWritable()) {
                        displayMessage("Error: tag not writable");
                        return false;
                    }
                    if (ndef.getMaxSize() < size) {
                        displayMessage("Error: tag too small");
                        return false;
                    }
                    ndef.writeNdefMessage(message);
                } finally {
                    ndef.close();
                }
                displayMessage("Wrote " + size + " bytes to tag");
                return true;
            }
            NdefFormatable format = NdefFormatable.get(tag);
            if (format != null) {
                format.connect();
                try {
                    format.format(message);
                } finally {
                    format.close();
                }
                displayMessage("Tag formatted and written");
                return true;
            }
            displayMessage("Error: tag does not support NDEF");
        } catch (Exception e) {
            displayMessage("Error: failed to write tag (" + e.getMessage() + ")");
        }
        return false;
    }
}
