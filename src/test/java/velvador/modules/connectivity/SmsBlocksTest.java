package velvador.modules.connectivity;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.plugin.ModuleScanner;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import dalvik.system.DexFile;
import velvador.modules.ExampleApplets;
import velvador.modules.connectivity.sms.sms.SMS_Reciever;
import velvador.modules.connectivity.sms.sms.SMS_Sender;

/** The deprecated SMS blocks (left out of the scan, so named here as the scan would): a received SMS is sent back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class SmsBlocksTest {

    @Test
    public void aReceivedSmsIsHandedOnAndSentBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ModuleScanner.Array_TOOLS_INTERNAL.putAll(ModuleScanner.scanModules(context, context.getClassLoader(), new DexFile("app"), "velvador.modules"));
        ModuleScanner.CLASSNAME_TRANSLATOR.put("SMS_GET_ALL", SMS_Reciever.class.getName());
        ModuleScanner.CLASSNAME_TRANSLATOR.put("SMS_SENDER", SMS_Sender.class.getName());
        // the host's telephony service, which Robolectric lacks (its answers are the defaults: subscription 0, no IMS)
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.Trigger.Starter'},"
                + "{'UID':2,'name':'Module.Constant.Boolean','values':{'value':true}},{'UID':3,'name':'SMS_GET_ALL'},{'UID':4,'name':'SMS_SENDER'}],'paths':["
                + "[{'cid':1224,'uuid':1,'t':'TRIGGER'},[{'cid':100,'uuid':3,'t':'TRIGGER'}]],"
                + "[{'cid':1025,'uuid':2,'t':'BOOLEAN'},[{'cid':1,'uuid':3,'t':'BOOLEAN'}]],"
                + "[{'cid':1224,'uuid':3,'t':'TRIGGER'},[{'cid':100,'uuid':4,'t':'TRIGGER'}]],"
                + "[{'cid':1025,'uuid':3,'t':'STRING'},[{'cid':1,'uuid':4,'t':'STRING'}]],"
                + "[{'cid':1026,'uuid':3,'t':'STRING'},[{'cid':2,'uuid':4,'t':'STRING'}]]]}");
        try {
            // a GSM SMS-DELIVER PDU from +15551234567: "hello over sms" (after a 01 byte that keeps the leading zero)
            byte[] pdu = new BigInteger("0100040B915155214365F70000521011214365000EE8329BFD06BDED653968DE9E03", 16).toByteArray();
            context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                    .putExtra("pdus", new Object[]{Arrays.copyOfRange(pdu, 1, pdu.length)}).putExtra("format", "3gpp"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("hello over sms", ExampleApplets.output(runtime, 3, 2));
            assertEquals("+15551234567", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
            assertEquals(Collections.singletonList("hello over sms"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
        } finally {
            runtime.stop();
        }
    }
}
