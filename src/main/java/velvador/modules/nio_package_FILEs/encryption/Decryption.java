/*
 * Decrypts a byte array with a password string through LocalEncrypter and emits the resulting
 * bytes on its output pin. Each trigger copies the password and data pins into fields and hands
 * the work to the shared background executor. The worker then writes Output, pushes it to the pin
 * and fires the outgoing trigger. Password starts as an empty string; Input starts null and is
 * passed to the decrypter as it is. The settings hooks are empty, so the module has no
 * configuration UI.
 */
package velvador.modules.nio_package_FILEs.encryption;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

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
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.file.R;
import velvador.modules.nio_package_FILEs.encryption.helper.LocalEncrypter;

@Voice(Matched = "decrypt")
@NioTools(Category = ToolsCategory.Module, IconResource = "ic_tools_icon_module_security_decrypt", ToolsName = "Tools.Module.Security.Decrypt.Name")
@NioPackage(OldVersionNames = {"Decrypt"}, date = "2017",
        name = "Module.Security.Decrypt", version = 1.00f)

public class Decryption extends com.nio.xcore.Module implements ixSetting {

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.ic_tools_icon_module_security_decrypt;
    static final int NAME = R.string.Tools_Module_Security_Decrypt_Name;

    public Decryption(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 3, POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(Label = "TRIGGER_OUT", ID = 200, Location = 2, POSITION = Position.RIGHT)
    char trig_out;

    @InputPin(ID = 1, Label = "auto", TAG = PortType.STRING, CLASS = String.class, Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    String Password = "";

    @InputPin(ID = 2, Label = "auto", TAG = PortType.BYTE_ARRAY, CLASS = byte[].class, Location = 2, PackingType = PackingType.SINGLE, POSITION = Position.LEFT)
    byte[] Input;

    // Written only by the worker thread, inside the lock on this module.
    @OutputPin(ID = 1, Label = "auto", TAG = PortType.BYTE_ARRAY, CLASS = byte[].class, Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT)
    byte[] Output;

    // Inputs are copied on the calling thread, then the work is submitted and process returns at
    // once. Output is published and the next module is triggered from the worker thread. This
    // happens only after Decrypte returns, so downstream never runs ahead of the result.
    @Override
    protected void process(int id) {
        onSetProcessInput();
        // The pin values are captured in finals before submitting, so a later trigger that
        // refreshes Input and Password cannot change the data this job decrypts.
        final byte[] input = Input;
        final String password = Password;
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(
                new Runnable() {
                    @Override
                    public void run() {
                        // A fresh LocalEncrypter is built for every job rather than kept on the
                        // module.
                        LocalEncrypter Dec = new LocalEncrypter(null);
                        // If decryption fails (wrong password, no input) the error is printed and
                        // nothing is published or triggered.
                        synchronized (Decryption.this) {
                            // Locking on the module makes overlapping jobs from quick successive
                            // triggers write Output and publish one at a time; their order follows
                            // lock acquisition, not submit order.
                            try {
                                Output = Dec.Decrypte(input, password);

                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Publishing happens inside the lock, so the pin receives the Output
                            // this same job just wrote.
                            onSetProcessOutput();
                            triggerNext();
                        }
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

    // No setting controls; confirm, cancel and help below do nothing.
    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout1, boolean attached) {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
