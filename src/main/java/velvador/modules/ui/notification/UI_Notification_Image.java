/*
 * Posts an Android notification with a large picture in its expanded view each time the block's
 * input trigger fires, taking title and message from input pins or, when empty, from saved
 * defaults. Each saved action becomes an output trigger pin numbered from 200 and a button whose
 * broadcast carries that number. A tap returns through onReceiveNotificationIntent, which passes
 * the number to triggerNext and may cancel the notification. Sound and vibration channels come
 * from UI_Notification.soundChannel.
 */
package velvador.modules.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.broadcasts.NotificationBroadcastRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixNotificationBroadcast;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import velvador.modules.ui.R;
import velvador.modules.ui.notification.classes.NotificationActionItem;
import velvador.modules.ui.notification.helper.NotificationPriority;

/**
 * Block that posts a notification with a large image on the "Applet" channel when triggered (with
 * sound or vibration on Android 8 or later, on a channel made for them). Each configured action
 * becomes a button and an output trigger pin.
 */
@NioPackage
        (
                date = "2018",
                version = 1.00f,
                name = "Module.UI.Notification.Image"
        )

@NioTools
        (
                ToolsName = "auto",
                Category = ToolsCategory.UI,
                IconResource = "ic_icon_tools_notification_image"
        )

@Voice(Matched = "Text View")
@HelpClass
public class UI_Notification_Image extends com.nio.xcore.Module implements
        ixNotificationBroadcast, ixSetting
{
    static final int NAME = R.string.Tools_Module_UI_Notification_Image_Name;
    // Handed to the superclass constructor as this module's model.
    private static final ModuleModel model = ModuleModel.MODULE;
    private static final int ICON =  R.drawable.ic_icon_tools_notification_image;

    // Registers the shared low-importance "Applet" channel on Android 8 and later, then binds a
    // NotificationManagerCompat to the application context.
    public UI_Notification_Image(Context context, ClassItem ci)
    {
        super(context, model, ci);

        // notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Errors while creating the channel are only printed, so construction finishes and the
            // manager below is assigned regardless.
            try
            {
                CharSequence name = "Applet";
                String description = "All notification by applet has been distributed from this channel.";
                int importance = NotificationManager.IMPORTANCE_LOW;
                // An existing channel with this id is not duplicated, so this block and the text
                // notification block post on the same "Applet" channel.
                NotificationChannel mChannel = new NotificationChannel("Applet", name, importance);
                mChannel.setDescription(description);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getContext());

                notificationManager.areNotificationsEnabled();
                NotificationManager mNotificationManager =
                        (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

                mNotificationManager.createNotificationChannel(mChannel);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Assigned on every Android version, even when channel setup threw.
        notificationManager = NotificationManagerCompat.from(getContext().getApplicationContext());
    }

    /**
     * inform module that is finished and has been created.
     */
    @Override
    public void onModuleCreated()
    {
        super.onModuleCreated();

        // Creates the pins right away so each action item has a TriggerID before the first
        // notification.
        RELOAD_GUI();
    }

    /**
     * initialize template pin
     */
    protected void init_PINs()
    {
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors = getConnectors();

        // Ids count up from 200, above the input ids 1 to 4 and trigger id 100: two actions get
        // pins 200 and 201 at right-side locations 1 and 2.
        int outID = 200;
        int loc = 1;

        for (NotificationActionItem item : listActionItems)
        {
            addDynamicPin(PinDirection.Output, PackingType.SINGLE,
                    PortType.TRIGGER, outID, Position.RIGHT, loc++, item.Name);
            // The button intent later carries this TriggerID, so changing the list without a
            // reload leaves the ids out of step with the pins.
            item.TriggerID = outID++;
        }

        setConnectors(connectors);
    }

    /**
     * auto process input pin to assign data to input fields
     */
    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    /**
     * auto process output pin to assign data to output fields
     */
    @Override
    protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    /**
     * main process of module
     *
     * @param inputTriggerID input trigger id
     */
    @Override
    protected void process(int inputTriggerID)
    {
        // Reads this run's pin values into the fields before the notification is built from them.
        onSetProcessInput();
        ShowNotification();
    }

    /**
     * called to initialize the setting view
     *
     * @param vSetting      setting view
     * @param llSetting     setting linear layout
     * @param isLandScape   orientation of setting
     */
    @Override
    public void onInitializeSettingUI(View vSetting, LinearLayout llSetting, boolean isLandScape)
    {

    }

    /**
     * setting action confirm event
     * user click on ok button
     */
    @Override
    public void onSettingActionConfirm()
    {
        // Confirming settings rebuilds the pins so the outputs follow the edited action list.
        RELOAD_GUI();
    }

    /**
     * this method call on click on ok or on create method
     * this method create pins and goal is to update block view
     */

    void RELOAD_GUI()
    {
        // Exceptions from the rebuild or the view refresh are printed and go no further.
        try
        {
            init_PINs();

            refreshBlockViewInBackpanel();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * setting action cancel event
     * user click on cancel button
     */
    @Override
    public void onSettingActionCancel()
    {

    }

    /**
     * setting action help event
     * user click on help button
     */
    @Override
    public void onSettingActionHelp()
    {

    }

    // Builds the image notification, adds one button per action, applies the alert options and
    // posts it under the id from the repository registration.
    private void ShowNotification()
    {
        if (notificationManager == null) return;

        // Title and message use the input pin unless null or empty, then the saved default; the
        // icon and picture are passed as received, with no saved fallback image.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext().getApplicationContext(), "Applet")
                .setSmallIcon(R.drawable.notification_small_icon)
                .setLargeIcon(Icon_Input)
                .setContentTitle(TextUtils.isEmpty(Title_Input) ? Title_Default : Title_Input)
                .setContentText(TextUtils.isEmpty(Message_Input) ? Message_Default : Message_Input)
                .setPriority(notificationPriority.priority)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(BigImage_Input))
                .setAutoCancel(true);
        // Registering this block yields the id used for notify, for the button request codes and
        // as an extra in each button intent.
        int NOTIFICATION_ID = NotificationBroadcastRepository.RegisterBlockReceiver(this);

        for (NotificationActionItem item : listActionItems)
        {
            // Distinct codes keep button PendingIntents apart, since intents differing only in
            // extras match and FLAG_UPDATE_CURRENT would overwrite earlier pin ids; with id 12 and
            // two actions the codes are 120 and 121.
            int requestCode = NOTIFICATION_ID * 10 + (listActionItems.indexOf(item));
            Intent actionIntent = new Intent().setClassName(getContext(), "com.nio.core.broadcasts.NotificationBroadcastReceiver");
            actionIntent.setAction("com.nio.Applet.NotificationAction");
            actionIntent.putExtra("nio.applet.extra.notification.id", NOTIFICATION_ID);
            // onReceiveNotificationIntent reads this extra and passes it to triggerNext.
            actionIntent.putExtra(EXTRA_ACTION_TRIGGER_ID, item.TriggerID);

            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(getContext(), requestCode, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.addAction
                    (R.drawable.ic_icon_arrow_right, item.Name, pendingIntent);

        }

        // Builder alerts apply directly before Android 8; the pattern starts at once, so a
        // duration of 250 gives a quarter-second buzz.
        if (EnableVibrate)
        {
            mBuilder.setVibrate(new long[]{0, VibrateDuration});
        }

        if (EnableSound)
        {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        if (EnableLight)
        {
            mBuilder.setLights(Color.WHITE, 1000, 50);
        }

        // From Android 8 on the channel, not the builder, gives the sound and vibration.
        if ((EnableSound || EnableVibrate) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Reuses the static channel helper of UI_Notification, so the same options map to the
            // same channel id for both blocks; sound alone, for example, gives "Applet sound".
            mBuilder.setChannelId(UI_Notification.soundChannel(getContext(), EnableSound, EnableVibrate, VibrateDuration));
        }

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    // Handles intents sent for this block's notification, such as button taps.
    @Override
    public void onReceiveNotificationIntent(int notificationId, Context context, Intent intent)
    {
        // Intents without a pin id fire nothing but still reach the auto-cancel step.
        if (intent.hasExtra(EXTRA_ACTION_TRIGGER_ID))
        {
            int ID = intent.getExtras().getInt(EXTRA_ACTION_TRIGGER_ID);

            Log.v("onReceive", "OutputTriggerID=" + ID);

            onSetProcessOutput();

            // ID is a TriggerID from init_PINs, e.g. 200 for the first action.
            triggerNext(ID);
        }

        // With auto-cancel on, any intent for the notification removes it and ends this block's
        // registration with the repository.
        if (AutoCancelByActionClick)
        {
            notificationManager.cancel(notificationId);

            NotificationBroadcastRepository.UnRegisterBlockReceiver(this);
        }
    }

    // Input
    @InputTrigger(POSITION = Position.LEFT, Location = 5, Label = "TRIGGER_IN", ID = 100)
    @HelpPin(Note = "auto")
    Object trig_in;

    // Data inputs occupy left locations 1 to 4 with ids 1 to 4; the trigger input sits at location
    // 5 with id 100.
    @InputPin(
            PackingType = PackingType.SINGLE,
            CLASS = java.lang.String.class,
            Location = 1,
            ID =  1,
            Label = "Title",
            TAG = PortType.STRING,
            POSITION = Position.LEFT)
    @HelpPin(Note = "auto")
    String Title_Input = "";

    @InputPin(
            PackingType = PackingType.SINGLE,
            CLASS = java.lang.String.class,
            Location = 2,
            ID =  2,
            Label = "Message",
            TAG = PortType.STRING,
            POSITION = Position.LEFT)
    @HelpPin(Note = "auto")
    String Message_Input = "";

    @InputPin(
            PackingType = PackingType.SINGLE,
            CLASS = Bitmap.class,
            Location = 3,
            ID =  3,
            Label = "Icon",
            TAG = PortType.BITMAP,
            POSITION = Position.LEFT)
    @HelpPin(Note = "auto")
    Bitmap Icon_Input;

    // Picture for the expanded BigPictureStyle view; unlike the texts it has no saved default.
    @InputPin(
            PackingType = PackingType.SINGLE,
            CLASS = Bitmap.class,
            Location = 4,
            ID =  4,
            Label = "Image",
            TAG = PortType.BITMAP,
            POSITION = Position.LEFT)
    @HelpPin(Note = "auto")
    Bitmap BigImage_Input;

    // Settings
    @SettingValue(key = "title")
    @UI_Mini_TextInput(Pos = 0, Title = "Default text", Hint = "")
    String Title_Default = "";

    @SettingValue(key = "message")
    @UI_Mini_TextInput(Pos = 1, Title = "Default message", Hint = "")
    String Message_Default = "";

    // Order sets button order and output pin ids and locations; its UI_List MaxCount is 10.
    @SettingValue(key = "actions")
    @UI_List(Pos = 10, MaxCount = 10, Title = "List of actions")
    List<NotificationActionItem> listActionItems = new ArrayList<>();


    // Applies to every received intent for the notification, not only button taps.
    @SettingValue(key = "auto-cancel")
    @UI_Switch(Pos = 20, Title = "Auto cancel by action click")
    boolean AutoCancelByActionClick = true;

    // setPriority only counts before Android 8; from then on the channel importance decides.
    @SettingValue(key = "priority")
    @UI_Spinner_Enum(Pos = 30, Title = "Priority")
    NotificationPriority notificationPriority = NotificationPriority.DEFAULT;

    @SettingValue(key = "vibrate")
    @UI_Switch(Pos = 40, Title = "Vibrate")
    boolean EnableVibrate = false;

    // Milliseconds of vibration; also part of the vibration channel id, so every distinct duration
    // creates one more channel.
    @SettingValue(key = "vibrate-duration")
    @UI_NumberPicker(Pos = 41, Title = "Vibrate duration (ms)")
    int VibrateDuration = 500;

    @SettingValue(key = "sound")
    @UI_Switch(Pos = 42, Title = "Sound")
    boolean EnableSound = false;

    // Reaches only the builder; the channels carry no light setting.
    @SettingValue(key = "light")
    @UI_Switch(Pos = 43, Title = "Light")
    boolean EnableLight = false;

    // Extra key for the output pin id in each button intent.
    static final String EXTRA_ACTION_TRIGGER_ID = "EXTRA_ACTION_TRIGGER_ID";
    NotificationManagerCompat notificationManager;
}
