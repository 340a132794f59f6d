/*
 * Waits for NFC tags and publishes what it reads. process turns reading on or off from the
 * state_active pin: when on, it enables foreground dispatch on the host Activity and registers
 * with ActivityResultRepository so tag intents reach onActivityResult; when off, it does the
 * reverse. For each scanned tag carrying NDEF messages, onActivityResult records the tag ID as a
 * decimal string and checks it against the UID filter setting. It collects every record in raw
 * form and, where possible, decoded through CompressionUtils, then publishes the outputs and fires
 * the next trigger. Status text from nfc_callback goes out separately on tag_info through
 * Update_Info.
 */
package velvador.modules.hardware.NFC;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixActivityResult;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import velvador.modules.hardware.NFC.classes.MenuItemUID;
import velvador.modules.hardware.R;

@NioPackage(
        OldVersionNames = "NFC_READER",
        version = 1.00f,
        date = "2017",
        name = "Module.NFC.NDEF.Reader")
@NioTools(
        ToolsName = "Tools.Module.NFC.NDEF.Reader.Name",
        Category = ToolsCategory.Hardware,
        IconResource = "tools_icon_hardware_nfc_reader_64")
@Voice(Matched = "nfc read")
public class NFC_READER extends com.nio.xcore.Module implements ixActivityResult, ixLifeCycle {

    /**
     * Declared with the same value that NFC_NdefRecord_Creator writes; onActivityResult attempts
     * decoding on every record regardless of its type.
     */
    public static final String NFC_DEMO = "application/nio.telnotia.nfc";

    //=====================================================
    // Defaults
    //=====================================================
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_hardware_nfc_reader_64;
    static final int NAME = R.string.Tools_Module_NFC_NDEF_Reader_Name;
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;
    static final String KEY_STATUS = "status";
    //=====================================================
    // Pins
    //=====================================================

    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2, Label = "TRIGGER_IN")
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 6, Label = "TRIGGER_OUT")
    char trig_out;

    /**
     * Read on each process call to choose between enabling and disabling tag reading.
     */
    @InputPin(Location = 1, ID = 1, POSITION = Position.LEFT, TAG = PortType.BOOLEAN, CLASS = Boolean.class, Label = "auto", PackingType = PackingType.SINGLE)
    Boolean state_active = false;

    /**
     * Replaced with a new list on each scan, so lists published for an earlier tag are not changed
     * afterwards.
     */
    @OutputPin(Location = 1, ID = 1, POSITION = Position.RIGHT, TAG = PortType.NdefRecord, CLASS = java.util.ArrayList.class, Label = "auto", PackingType = PackingType.ARRAY)
    ArrayList<NdefRecord> out_records = new ArrayList<>();

    /**
     * Holds one entry per record whose payload inflated. An entry is null when deserialization
     * fails, and records that fail to inflate are left out, so indexes here need not match
     * out_records.
     */
    @OutputPin(Location = 2, ID = 2, POSITION = Position.RIGHT, TAG = PortType.OBJECT, CLASS = java.util.ArrayList.class, Label = "auto", PackingType = PackingType.ARRAY)
    ArrayList<Object> out_decoded_records = new ArrayList<>();

    @OutputPin(Location = 3, ID = 3, POSITION = Position.RIGHT, TAG = PortType.STRING, CLASS = java.lang.String.class, Label = "auto", PackingType = PackingType.SINGLE)
    String tag_info;
    /**
     * Tag ID bytes as a signed decimal number, produced by fromByteArray.
     */
    @OutputPin(Location = 4, ID = 4, POSITION = Position.RIGHT, TAG = PortType.STRING, CLASS = java.lang.String.class, Label = "auto", PackingType = PackingType.SINGLE)
    String TAG_ID;
    /**
     * True only when a UID filter entry equals TAG_ID; it is reported alongside the records and
     * does not stop them being published.
     */
    @OutputPin(Location = 5, ID = 5, POSITION = Position.RIGHT, TAG = PortType.BOOLEAN, CLASS = java.lang.Boolean.class, Label = "auto")
    Boolean Valid;
    //=====================================================
    // Parameters
    //=====================================================


    @SettingValue(key = "DB_Setting_output_defult_state_name")
    Boolean DB_Setting_output_defult_state = false;
    /**
     * Filter entries are compared with TAG_ID as text, so each uid must be stored in the same
     * decimal form that fromByteArray produces.
     */
    @SettingValue(key = "filter-uid")
    @UI_List(Title = "UID filter", Pos = 2)
    List<MenuItemUID> list_MenuItemUIDs = new ArrayList<>();
    /**
     * Null when the device has no NFC hardware; the enable and disable paths then do nothing.
     */
    private NfcAdapter mAdapter;
    /**
     * Status updates are pushed straight out through Update_Info, which fires the trigger each
     * time.
     */
    NFC.NFC_callback nfc_callback = new NFC.NFC_callback() {

        @Override
        public void On_status_change(String status) {
            Log.v("On_status_change", "" + status);
            Update_Info(status);
        }
    };

    //=====================================================
    // Constructor
    //=====================================================

    public NFC_READER(Context context, ClassItem item) {
        super(context, model, item);
        mAdapter = NfcAdapter.getDefaultAdapter(context);
    }

    //=====================================================
    // Methode
    //=====================================================
    @Override
    protected void process(int caller) {
        onSetProcessInput();
        // Registration with ActivityResultRepository follows enabling dispatch, and unregistering
        // follows disabling it, so the module only listens for results while reading is on.
        if (state_active) {
            read_from_nfc();
            ActivityResultRepository.RegisterForGlobalActivityResultListener(this);
        } else {
            Disable_Read();
            ActivityResultRepository.UnRegisterForGlobalActivityResultListener(this);
        }

    }

    //=======================================================
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }
    //=======================================================

    public void read_from_nfc() {
        // check_registery always returns true here, so enableReadMode runs on every call.
        if (check_registery())
            enableReadMode();
        Log.i("read_from_nfc", "read_from_nfc");
    }

    public void Disable_Read() {
        disableReadMode();
    }

    //=================================================================
    private Boolean check_registery() {
        return true;
    }

    //=====================================================
    //=================================================================
    private void enableReadMode() {
        // The PendingIntent relaunches the host activity's own class with
        // FLAG_ACTIVITY_SINGLE_TOP, so a scanned tag is delivered to the running instance instead
        // of starting a new one; context must be an Activity for the casts below.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Only ACTION_TAG_DISCOVERED is filtered, with null tech lists, matching the action
        // checked in onActivityResult.
        IntentFilter[] filters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};

        if (mAdapter != null) mAdapter.enableForegroundDispatch((Activity) context, intent, filters, null);
    }

    //=====================================================
    //=================================================================
    private void disableReadMode() {
        if (mAdapter != null) mAdapter.disableForegroundDispatch((Activity) context);
    }

    //=====================================================
    protected void Update_Info(String status) {
        // Stores the status, then publishes outputs and fires TRIGGER_NEXT, so each status change
        // becomes its own downstream event.
        this.tag_info = status;
        onSetProcessOutput();
        triggerNext(TRIGGER_NEXT);


    }

    //==============================================================================================
    String fromByteArray(byte[] bytes) {
        // BigInteger reads the bytes as a signed big-endian two's-complement number: {0x01, 0x02}
        // gives "258" and {0xFF} gives "-1"; an empty array throws NumberFormatException.
        final BigInteger bigInteger = new BigInteger(bytes);
        return bigInteger.toString();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // An intent with any other action returns false. A tag-discovered intent returns true even
        // when it carries no NDEF messages and nothing is published.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) == true) {
            Log.d("onNewIntent", "A tag was scanned!");
            Log.i(":::::::::", "" + intent.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES));
            if (intent.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) == true) {
                final Tag intent_Tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                this.TAG_ID = fromByteArray(intent_Tag.getId());
                // Valid starts false for every scan; a null or empty filter list leaves it false.
                Valid=false;
                if (list_MenuItemUIDs != null) {
                    for (MenuItemUID item : list_MenuItemUIDs) {
                        if (item.uid.compareToIgnoreCase(this.TAG_ID) == 0) {
                            Valid=true; break;
                        }
                    }
                }
                Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

                out_decoded_records = new ArrayList<>();
                out_records = new ArrayList<>();

                String output = "";
                for (int i = 0; i < messages.length; i++) {
                    NdefMessage nmesg = (NdefMessage) messages[i];
                    NdefRecord records[] = nmesg.getRecords();
                    for (int j = 0; j < records.length; j++) {
                        NdefRecord record = records[j];
                        out_records.add(record);
                        // new String(byte[]) uses the platform default charset, so binary payloads
                        // such as compressed data appear as unreadable text in the log.
                        String consoleID = new String(record.getId());
                        Short consoleTnf = new Short(record.getTnf());
                        String consoleType = new String(record.getType());
                        String mPayload = new String(record.getPayload());
                        output += "\r\n Start:  consoleID=" + consoleID
                                + "      consoleTnf=" + consoleTnf
                                + "    consoleType=" + consoleType + "     Payload=" + mPayload;
                        try {
                            // A payload not written by NFC_NdefRecord_Creator usually fails to
                            // inflate with DataFormatException and is skipped. A payload that
                            // inflates but holds classes that are not allowed gives null from
                            // deserializeObject, and that null is still added.
                            byte[] data = CompressionUtils.decompress(record.getPayload());
                            Object decoded_data = CompressionUtils.deserializeObject(data);

                            Object decoded = CompressionUtils.deserializeObject(data);
                            Log.v("Decoded:", "" + decoded);
                            out_decoded_records.add(decoded);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DataFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.v("message:", output);

                // Outputs are published before triggerNext so downstream modules read this scan's
                // lists and tag ID.
                onSetProcessOutput();
                triggerNext();

            }
        } else {
            return false;
        }
        return true;
    }


    @Override
    public void onStop() {
        // Stopping the module unregisters it from activity results, so later tag intents no longer
        // reach onActivityResult.
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(this);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPrePlay() {
    }
}
