/*
 * Sends app invitations through Google Play services' AppInviteInvitation and shows a thanks
 * dialog once they are sent. sendInvite builds the invite from string resources and starts it for
 * a result with request code 2548; if that throws, it opens a mailto chooser with the same title
 * and message instead. The calling activity must forward its onActivityResult to
 * handleActivityResult, which acts only on code 2548 with RESULT_OK.
 */
package com.nio.invite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.nio.login.R;

public class AppInviteHelper
{
    private static final String TAG_LOG = AppInviteHelper.class.getSimpleName();

    public static void sendInvite(Activity activity)
    {
        try
        {
            Intent intent = new AppInviteInvitation.IntentBuilder(activity.getString(R.string.FirebaseAppInvite_Invite_Title))
                    .setMessage(activity.getString(R.string.FirebaseAppInvite_Invite_Message))
                    .setDeepLink(Uri.parse(activity.getString(R.string.InvitationLink)))
                    .setCustomImage(Uri.parse(activity.getString(R.string.FirebaseAppInvite_Invite_CustomImage)))  // optional: custom logo
                    .setCallToActionText(activity.getString(R.string.FirebaseAppInvite_Invite_ButtonAccept))
                    .build();
            // 2548 is the request code handleActivityResult matches on.
            activity.startActivityForResult(intent, 2548);
        }
        catch (Exception e)
        {
            // Runs when the invite cannot be built or started: the empty mailto address lets the
            // user pick recipients, and no result is requested, so no thanks dialog follows.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.FirebaseAppInvite_Invite_Title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.FirebaseAppInvite_Invite_Message));
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.FirebaseAppInvite_Invite_ButtonAccept)));
        }
    }

    public static void handleActivityResult(Activity activity,int requestCode,int resultCode,Intent data)
    {
        if (requestCode == 2548)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                // Each id stands for one sent invitation, so ids.length is the count shown in the
                // dialog.
                for (String id : ids)
                {
                    Log.d(TAG_LOG, "onActivityResult: sent invitation " + id);
                }

                showThanksDialog(activity,ids.length);
            }
        }
    }

    private static void showThanksDialog(Activity activity, int invitationcount)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.FirebaseAppInvite_Invite_TanksMessage_Title);
        String message = activity.getString(R.string.FirebaseAppInvite_Invite_TanksMessage_Message);
        // E.g. 3 invitations append a newline, then "3" directly followed by the count string.
        message += "\n"+ invitationcount + activity.getString(R.string.FirebaseAppInvite_Invite_TanksMessage_SuccessInvitationCount);
        builder.setMessage(message);
        // The button adds no action of its own; clicking it closes the dialog.
        builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Do nothing, but close the dialog
            }
        });
        builder.create().show();
    }
}
