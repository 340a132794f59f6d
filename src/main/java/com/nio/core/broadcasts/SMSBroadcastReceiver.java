/*
 * Handles incoming SMS broadcasts by joining the bodies of all message parts into one text, taking
 * a sender address, and passing both to every handler in SmsBroadcastRepository.list. On KitKat
 * and later the parts come from Telephony.Sms.Intents.getMessagesFromIntent; older versions parse
 * the raw "pdus" extra themselves.
 */
package com.nio.core.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.nio.xcore.broadcasts.SmsBroadcastRepository;
import com.nio.xcore.module.ix.ixSmsBroadcast;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    static final String TAG_LOG = "SMSBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored.
        if (intent.getExtras() == null) return;

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

            String sender = "";
            StringBuilder message = new StringBuilder();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    // The sender is overwritten by each part, so the last part's display address
                    // is kept, while the older path takes the first part's originating address.
                    sender = smsMessage.getDisplayOriginatingAddress();
                    message.append(smsMessage.getMessageBody());
                }
            } else {
                /*---get the SMS message passed in---*/
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs;

/*---If bundle is null, do nothing---*/
                if (bundle != null) {
                    Object[] pdus = (Object[]) bundle.get("pdus");

                    if (pdus == null) {
                        Log.e(TAG_LOG, "SmsBundle had no pdus key");
                        return;
                    }

                    // Parts are joined in PDU order, so a long message split into three parts
                    // arrives as one string.
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        message.append(msgs[i].getMessageBody());
                    }

                    sender = msgs[0].getOriginatingAddress();
                }
            }

            // On KitKat and later, an intent with no parts still reaches every handler, with an
            // empty sender and an empty text.
            for (ixSmsBroadcast smsBroadcaster : SmsBroadcastRepository.list) {
                smsBroadcaster.onReceiveSms(sender, message.toString());
            }
        }
    }
}
