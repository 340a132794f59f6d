/*
 * Writes a list of NDEF records to an NFC tag as a flow module. When it is triggered with the
 * active input true, process arms write mode by registering foreground dispatch for tag-discovered
 * intents on the host activity. When the input is false, that dispatch is dropped instead. The
 * next tag-discovered intent arrives through onActivityResult, which copies the records input into
 * an array, hands it with the tag to the NFC helper, and then disarms. Status text from the helper
 * comes back through the callback into Update_Info, which publishes it on the string output and
 * fires the output trigger.
 */
package velvador.modules.hardware.NFC;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixActivityResult;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.Arrays;

import velvador.modules.hardware.R;

/**
 * NFC WRITER
 */

@NioPackage(   name = "Module.NFC.NDEF.Writer",
        version = 1, date = "2017",OldVersionNames = "NFC_WRITER")
//---------------------------------------
@NioTools(IconResource = "tools_icon_hardware_nfc_writer_64"
        , Category = ToolsCategory.Hardware
        , ToolsName = "Tools.Module.NFC.NDEF.Writer.Name")
//---------------------------------------
@Voice(Matched = {"nfc write", "nfc recorder"})
public class NFC_WRITER extends com.nio.xcore.Module implements ixActivityResult, ixLifeCycle {

    //region [Attributes]
    /*************************************************************************/

    final static ModuleModel model = ModuleModel.MODULE;

    final static int ICON = R.drawable.tools_icon_hardware_nfc_writer_64;
    final static int NAME = R.string.Tools_Module_NFC_NDEF_Writer_Name;
    /*************************************************************************/

    //-----------------------------
    final static int TRIGGER_IN = 100;    //Trigger Input ID
    // Output trigger ID that Update_Info fires explicitly on every status message from the NFC
    // helper.
    final static int TRIGGER_NEXT = 200;

    /*************************************************************************/
    @OutputTrigger(ID = TRIGGER_NEXT, POSITION = Position.RIGHT, Location = 2, Label = "TRIGGER_OUT")
    char trig_out;


    // Process takes the same path whatever trigger reaches it, since the trigger ID is never
    // inspected.
    @InputTrigger(ID = TRIGGER_IN, POSITION = Position.LEFT, Location = 3, Label = "TRIGGER_IN")
    char trig_in;

    /*************************************************************************/

    @InputPin(ID = 1, POSITION = Position.LEFT, Location = 1, Label = "auto", TAG = PortType.NdefRecord, PackingType = PackingType.ARRAY, CLASS = ArrayList.class)
    ArrayList<NdefRecord> records;


    // Holds the latest status message from the helper. Inside onActivityResult a local Ndef of the
    // same name shadows it and does not change this output.
    @OutputPin(ID = 1, POSITION = Position.RIGHT, Location = 1, Label = "auto", TAG = PortType.STRING, PackingType = PackingType.SINGLE, CLASS = String.class)
    String tag_info;

    /*************************************************************************/
    final static String KEY_STATUS =  "status";


    /*************************************************************************/
    @InputPin(ID = 2, POSITION = Position.LEFT, Location = 2, Label = "auto", TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean state_active = false;

    /*************************************************************************/


    NFC.NFC_callback nfc_callback = new NFC.NFC_callback() {
        // Every status change is logged and forwarded to Update_Info, so each helper message also
        // fires the output trigger.
        @Override
        public void On_status_change(String message) {
            Log.v("On_status_change", "" + message);
            Update_Info(message);
        }
    };

    // Field initializers run after the superclass constructor and in textual order, so context is
    // read after super has run and nfc_callback already exists when it is passed here.
    NFC nfc = new NFC(context, nfc_callback);

    // Copied once at construction. Enabling and disabling write mode check this copy for null, not
    // nfc.mAdapter.
    private NfcAdapter mAdapter = nfc.mAdapter;
    //endregion

    /////////////////////////////////////////////////////////////////////////////////////
    //region [Initialize and Process flow]
    //-----------------------------
    public NFC_WRITER(Context context, ClassItem mClassItem) {
        super(context, model, mClassItem);
            // Makes this module a listener for the host's activity results, through which
            // tag-discovered intents reach onActivityResult. onStop removes it.
            ActivityResultRepository.RegisterForGlobalActivityResultListener(this);
    }

    @Override
    protected void process(int TRIGGER_ID) {

        // Inputs are pulled first so that state_active and records hold the current pin values
        // before the branch.
        onSetProcessInput();

        // True arms write mode for the next tag. False cancels any write still pending.
        if (state_active) {
            save_to_nfc();
        } else {
                disableWriteMode();
        }

        onSetProcessOutput();


        triggerNext();
    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //endregion


    /////////////////////////////////////////////////////////////////////////////////////
    //region [Functional]
    //-----------

    public void save_to_nfc() {
        Log.i("save_to_nfc","records=  "+records);

        // A null input stops here, before dispatch is registered. An empty list still arms write
        // mode, and onActivityResult then skips the write.
        if(records==null){
            nfc.displayMessage("Input is null!");
            return;
        }

        nfc.displayMessage("Get close your phone to a tag.");

        // check_registery returns true unconditionally, so write mode is armed on every non-null
        // input.
        if (check_registery()) {
            enableWriteMode();
        }
        Log.i("save_to_nfc","save to nfc");

    }

    //-----------
    public void Disable_Write() {
        disableWriteMode();
    }

    //-----------
    private Boolean check_registery() {
        return true;
    }

    //-----------
    private void enableWriteMode() {

        // With no adapter there is nothing to dispatch, so write mode stays off.
        if (mAdapter == null) return;

        // Set before dispatch is registered, so onActivityResult already sees write mode when the
        // first tag intent arrives.
        nfc.mInWriteMode = true;

        // Targets the host activity's own class with SINGLE_TOP, so a discovered tag is delivered
        // to the running instance rather than starting a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        IntentFilter[] filters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };

        // Requires context to be an Activity. With a null tech list, the single tag-discovered
        // filter decides which tags are dispatched.
        mAdapter.enableForegroundDispatch((Activity) context, pendingIntent, filters, null);

    }

    //-----------
    private void disableWriteMode() {
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch((Activity) context);
        }
        // Cleared even when there is no adapter, so later tag intents are not treated as writes.
        nfc.mInWriteMode = false;
    }

    //-----------
    protected void Update_Info(String info) {
        // Publishes the message and fires TRIGGER_NEXT, so downstream modules see each status
        // change independently of process.
        tag_info = info;
        onSetProcessOutput();
        triggerNext(TRIGGER_NEXT);
    }
    //endregion

    /////////////////////////////////////////////////////////////////////////////////////
    //region [Interfaces]

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only tag-discovered intents are claimed. Any other action returns false, marking it as
        // unhandled here.
        if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(data.getAction()))
            return false;


        Log.d("onNewIntent", "A tag was scanned!");

        if (nfc.mInWriteMode) {

            Tag scannedTag = data.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // A tag intent without a Tag extra is consumed, but write mode stays armed for the
            // next tag.
            if (scannedTag == null) return true;
            Log.v("tag.getId:",""+Arrays.toString(scannedTag.getId()));
            Log.v("tag.getTechList:", "" + Arrays.toString(scannedTag.getTechList()));

            // This Ndef view is only logged. The write itself goes through nfc.writeTag with the
            // raw Tag.
            Ndef tag_info = Ndef.get(scannedTag);
            if(tag_info!=null){
                Log.v("ndef.getType:", "" + tag_info.getType());
                Log.v("ndef.getMaxSize:", "" + tag_info.getMaxSize());
                Log.v("ndef.isWritable:", "" + tag_info.isWritable());
            }


            /********************************************************************************/

            if (records != null && records.size() > 0) {

                // Copies the list into an array in list order. For example, three records fill
                // indices 0 to 2.
                NdefRecord[] recordList2 = new NdefRecord[records.size()];

                for (int i = 0; i < records.size(); i++) {
                    recordList2[i] = records.get(i);
                }

                /**
                 * Write tag
                 */
                nfc.writeTag(scannedTag, recordList2);
            }

            // Disarmed after a single tag whether or not anything was written, so each arming
            // writes at most one tag. Foreground dispatch stays registered until disableWriteMode
            // runs.
            nfc.mInWriteMode = false;

            return true;

        } else {
            // Tag intents are consumed even when write mode is off.
            return true;
        }


    }

    /*************************************************************************/
    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {


    }

    @Override
    public void onStop() {
        // Pairs with the registration made in the constructor.
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(this);
    }

    @Override
    public void onPause() {

    }
    //endregion


}
