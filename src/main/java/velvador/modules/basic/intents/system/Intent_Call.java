/*
 * Starts a phone call to the number taken from a string input pin each time the trigger pin fires.
 * The constructor asks for CALL_PHONE permission up front, but its callbacks are empty, so process
 * checks the permission again on every run. In process the inputs are read first, then the number
 * and the context are checked, a tel: URI is built and the call activity is started. Only after
 * the call has been launched are the outputs set and the next module triggered, so each early
 * return stops the chain at this module.
 */
package velvador.modules.basic.intents.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.permisssion.Permissions;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.basic.R;

@NioPackage(name = "Module.Intent.Call", version = 1.0f, date = "2017",OldVersionNames ="call" )
@NioTools(Category = ToolsCategory.Basic, IconResource ="ic_call_black_24dp", ToolsName ="Tools.Module.Intent.Call.Name" )
@Voice(Matched = {"call intent", "intent call", "intent of call"})
@Permissions(PermissionCategory.CALL_PHONE)
public class Intent_Call extends com.nio.xcore.Module {

    final static int ICON = R.drawable.ic_call_black_24dp;
    final static int NAME = R.string.Tools_Module_Intent_Call_Name;


    final static ModuleModel model = ModuleModel.MODULE;

    final static int TRIGGER_IN = 100;
    // This field carries no data; it declares the trigger pin with ID 100 at location 2, below the
    // number pin at location 1.
    @InputTrigger(ID = TRIGGER_IN, Label = "auto", Location = 2, POSITION = Position.LEFT)
    char trig_in;


    // Filled by AUTO_INPUT_FROM_ANNOTATION when onSetProcessInput runs; process treats null as
    // having no number to call.
    @InputPin(ID = 1, CLASS = String.class, Label = "auto", PackingType = PackingType.SINGLE, Location = 1, POSITION = Position.LEFT, TAG = PortType.STRING)
    String input_phone_number;

    public Intent_Call(Context context, ClassItem classInfo) {
        super(context, model, classInfo);
        // The result of this request is not recorded, because both callbacks are empty; process
        // must therefore check the grant itself.
        RequestPermissionCore.verifyPermissions(this, new ixPermissionCallback() {
            @Override
            public void onPermissionAccept() {

            }

            @Override
            public void onPermissionDeny() {

            }
        });
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    protected void process(int in_id) {
        // Refreshes input_phone_number from the pin before it is read, so each trigger uses the
        // current value.
        onSetProcessInput ();

        // The intent adds no FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from a non-Activity context, so such contexts are rejected here without
        // triggering the next module.
        if (input_phone_number == null || !(context instanceof Activity)) {
            return;
        }

        // The number is trimmed and then percent-encoded, so " 555 1234 " becomes "tel:555%201234"
        // and characters such as '#' cannot break the URI.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
                Uri.encode(input_phone_number.trim())));

        // The permission can be denied or revoked after construction; in that case the method
        // returns without calling and without triggering the next module.
        if (ContextCompat.checkSelfPermission(context
                , Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        context.startActivity(callIntent);

        // Outputs and the next trigger fire only once the call activity has been started.
        onSetProcessOutput();
        triggerNext();

    }
}
