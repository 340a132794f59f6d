/*
 * Turns the incoming Cluster into a single NDEF record. On each process call it reads the input
 * pins, serializes and compresses data_map through CompressionUtils, and wraps the bytes in a
 * MIME-media record. It then publishes the record on the output pin and fires the next trigger.
 * NFC_READER later inflates and deserializes this payload, so both modules depend on the same
 * CompressionUtils format.
 */
package velvador.modules.hardware.NFC;

import android.content.Context;
import android.nfc.NdefRecord;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Cluster;

import java.io.IOException;
import java.nio.charset.Charset;

import velvador.modules.hardware.R;

@NioPackage(
        OldVersionNames = "NFC_NdefRecord_Creator",
        version = 1.00f,
        date = "2017",
        name = "Module.NFC.NDEF.New")
@NioTools(
        ToolsName = "Tools.Module.NFC.NDEF.New.Name",
        Category = ToolsCategory.Hardware,
        IconResource = "tools_icon_hardware_nfc_ndef_64")
@Voice(Matched = {"nfc record create", "ndef"})

public class NFC_NdefRecord_Creator extends com.nio.xcore.Module {

    // MIME type written into each record; NFC_READER declares the same string.
    public static final String NFC_DEMO = "application/nio.telnotia.nfc";

    //=====================================================
    // Defaults
    //=====================================================
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_hardware_nfc_ndef_64;
    static final int NAME = R.string.Tools_Module_NFC_NDEF_New_Name;
    // Trigger IDs referenced by the pin annotations below.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_NEXT = 200;

    //=====================================================
    // Pins
    //=====================================================

    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 2, Label = "TRIGGER_IN")
    char trig_in;
    @OutputTrigger(ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 2, Label = "TRIGGER_OUT")
    char trig_out;

    // Whatever this field holds when CREATE_DATA_SETS runs is what gets serialized, so its class
    // and contents must be in CompressionUtils.ALLOWED_CLASSES for the reader to decode them.
    @InputPin(Location = 1, ID = 1, POSITION = Position.LEFT, TAG = PortType.OBJECT, CLASS = Cluster.class, Label = "auto", PackingType = PackingType.CLUSTER)
    Cluster data_map = new Cluster(null);

    @OutputPin(Location = 1, ID = 1, POSITION = Position.RIGHT, TAG = PortType.NdefRecord, CLASS = NdefRecord.class, Label = "auto", PackingType = PackingType.SINGLE)
    NdefRecord ndefRecord;

    //=====================================================
    // Constructor
    //=====================================================

    public NFC_NdefRecord_Creator(Context context, ClassItem item) {
        super(context, model, item);
    }

    //=====================================================
    // Methode
    //=====================================================
    @Override
    protected void process(int caller) {

        // Inputs must be loaded before CREATE_DATA_SETS reads data_map. The output must be
        // published before triggerNext so downstream modules see the new record.
        onSetProcessInput();
        ndefRecord = CREATE_DATA_SETS();
        onSetProcessOutput();
        triggerNext();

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

//=================================================================
    public NdefRecord CREATE_DATA_SETS() {

        // Serialization and compression form the payload; if compress throws, zipbuffer stays null
        // and the record is built with that null payload.
        byte[] serializeData = CompressionUtils.serializeObject(data_map);
        byte[] zipbuffer = null;

        try {

            zipbuffer = CompressionUtils.compress(serializeData);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // NDEF MIME type fields are ASCII, hence the explicit charset rather than the platform
        // default.
        byte[] mimeBytes = NFC_DEMO.getBytes(Charset.forName("US-ASCII"));
        // TNF_MIME_MEDIA means the type field carries the MIME string; the ID is empty, so readers
        // see zero ID bytes.
        NdefRecord ndefRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA,      /* 3bits TNF */
                mimeBytes,                      /* T : ASCII type */
                new byte[0],                    /* no ID bytes */
                zipbuffer);                    /* PAYLOAD! */
        return ndefRecord;
    }
}
