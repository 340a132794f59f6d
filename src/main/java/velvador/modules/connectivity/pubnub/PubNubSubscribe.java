/*
 * Subscribes a graph block to PubNub channels and turns incoming messages, presence events and
 * connection statuses into output pins and triggers. Each input trigger runs process, which reads
 * the input pins and builds a PubNub client if none exists or the UUID, auth key or subscribe key
 * changed. It then subscribes to the configured channels, or unsubscribes from all of them when
 * Enable is not true. After that, the listener installed in PubNubInitial drives the outputs on
 * its own. Messages fill the channel, UUID and data pins and fire trigger 200, presence and
 * here-now results fill the persistence pin and fire 210, and statuses set or clear the error pack
 * and fire 220. All outputs are shared fields, so each fire publishes whatever the latest callback
 * wrote.
 */
package velvador.modules.connectivity.pubnub;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.builder.SubscribeBuilder;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import velvador.modules.connectivity.R;
import velvador.modules.connectivity.pubnub.classes.Channel_Item;

import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.BOOLEAN;
import static com.nio.xcore.module.connector.tags.PortType.ERROR;
import static com.nio.xcore.module.connector.tags.PortType.JSON;
import static com.nio.xcore.module.connector.tags.PortType.STRING;

@NioTools(ToolsName = PubNubSubscribe.NAME, Category = ToolsCategory.Connectivity, IconResource = "tools_icon_cloud_pubnub_subscribe")
@Voice(Matched = {"pub nub subscribe", "subscribe pub nub"})
@HelpClass(BackPanel = "Generally speaking, there are two similar paradigms for messaging in distributed systems. message queues and publish\u2013subscribe. In infrastructures enabled message queues, message from senders are held in queue until the corresponding receivers take them. However, in Publish-Subscribe protocol, sender, called publisher, do not route data into the specific receiver, called subscriber. Instead, an agent (software or hardware) receives all messages from publisher, sends them according the selected cluster of data by the subscribers. PubNub provides a framework with wide ranges of users- senders and receivers- in which the publish\u2013subscribe protocol is manipulated for data streaming.  The Key elements of Publish/Subscribe streaming are API Keys, Messages, and Channels. \n" +
        "Publish graphical block sends data to PubNub centers by means of the specified channel and with error output for unsuccessful transmission\n" +
        "Publish graphical block has one input, titled Message, and one Trigger input, One BOOLEAN or String Error output and One Output trigger.\n" +
        "At the time of input trigger arrival, the Message content are sent to the PubNub center by the linked channel. As result, output trigger is fired to the its wired trigger input of other blocks and the error pattern is created once the connection is failed. \n" +
        "Moreover, in SPECIAL menu of configure panel, a Note box for label name exist, whose name is appeared in the channels. This channel is utilized for sending data. For more information, please refer to the example.\n" +
        "Note 1: Out and output trigger are simultaneously available for being used.\n", FrontPanel = "")
@NioPackage(name = "Module.PubNub.Subscribe", version = 1.0F, date = "2018")
public class PubNubSubscribe extends Module implements ixSetting {

    // Passed to the Module constructor as the block's model.
    final static ModuleModel model = MODULE;

    final static String NAME = "PubNub/Subscribe from PubNub channel";
    private static final int backgroundColor = 0xFFF44336;
    final static int ICON = R.drawable.tools_icon_cloud_pubnub_subscribe;

    // These IDs are what triggerNext fires, and they must match the IDs in the OutputTrigger
    // annotations on trig_subscribe_out, trig_persistence_out and trig_out.
    final static int TRIGGER_SUBSCRIBE_ID = 200;
    final static int TRIGGER_PERSISTENCE_ID = 210;
    final static int TRIGGER_ERROR_ID = 220;

    @HelpPin(Note = "If enable equal true then subscribe otherwise disconnect from channel(s)")
    @InputPin(ID = 3, POSITION = LEFT, TAG = BOOLEAN, PackingType = SINGLE, CLASS = Boolean.class, Location = 3, Label = "Enable")
    Boolean EnableInput;

    @InputTrigger(ID = 100, POSITION = LEFT, Location = 4, Label = "Trigger state")
    char trig_in;

    @HelpPin(Note = "User name")
    @InputPin(ID = 1, POSITION = LEFT, TAG = STRING, CLASS = String.class, Label = "User UUID", Location = 1, PackingType = SINGLE)
    String UserUuidInput;

    @HelpPin(Note = "Auth key")
    @InputPin(ID = 2, POSITION = LEFT, TAG = STRING, CLASS = String.class, Label = "Auth key", Location = 2, PackingType = SINGLE)
    String UserAuthKey;

    @HelpPin(Note = "Channel name")
    @OutputPin(ID = 2, POSITION = RIGHT, TAG = STRING, CLASS = String.class, Label = "Channel", Location = 2, PackingType = SINGLE)
    String ChannelOutput;

    @HelpPin(Note = "User name")
    @OutputPin(ID = 1, POSITION = RIGHT, TAG = STRING, CLASS = String.class, Label = "User UUID", Location = 1, PackingType = SINGLE)
    String UserUuidOutput;

    // The message callback replaces this object rather than editing it. A JSON object is forwarded
    // as is, and any other value is wrapped as {"data": value}.
    @HelpPin(Note = "Subscribed message")
    @OutputPin(ID = 3, POSITION = RIGHT, TAG = JSON, CLASS = JsonObject.class, Label = "com/nio/core/ui_resource/Data", Location = 3, PackingType = SINGLE)
    JsonObject data_jason_output = new JsonObject();

    @OutputPin(ID = 20, POSITION = RIGHT, TAG = ERROR, CLASS = ErrorPack.class, Label = "Error", Location = 7, PackingType = SINGLE)
    ErrorPack error = ErrorPack.CreateInstance_NoError();

    // A single object edited in place: each SendOutPersistence call overwrites the same four keys,
    // so downstream blocks only see the most recent event.
    @OutputPin(ID = 10, POSITION = RIGHT, TAG = JSON, CLASS = JsonObject.class, Label = "Persistence", Location = 5, PackingType = SINGLE)
    JsonObject persistenceOutput = new JsonObject();

    // Only the ChannelName of each item is used. The whole list is rebuilt into the subscribe call
    // on every enabled process run.
    @SettingValue(key = "channels")
    @UI_List(Pos = 3, Title = "Subscribed channels")
    List<Channel_Item> Channels = new ArrayList<>();

    // When true, process subscribes with presence and then runs a here-now query, so both presence
    // events and current occupants reach the persistence output.
    @SettingValue(key = "Persistence enable")
    @UI_Switch(Pos = 4, Title = "Persistence")
    boolean PersistenceEnable = false;

    @OutputTrigger(ID = TRIGGER_SUBSCRIBE_ID, POSITION = RIGHT, Location = 4, Label = "TrOut")
    char trig_subscribe_out;

    @OutputTrigger(ID = TRIGGER_PERSISTENCE_ID, POSITION = RIGHT, Location = 6, Label = "Trigger persistence")
    char trig_persistence_out;

    //UI
    @SettingValue(key = "sub-key")
    @UI_Mini_TextInput(Pos = 2, Title = "Subscribe key", Hint = "Enter subscribe key", hasPast = true, isLocakable = false, isPassword = false)
    String Sub_Key;

    // host:port of the PubNub network; empty keeps the library's own (a run on this machine sets 127.0.0.1:port, plain http)
    @SettingValue(key = "origin")
    String Origin;

    @OutputTrigger(ID = TRIGGER_ERROR_ID, POSITION = RIGHT, Location = 8, Label = "TrOut")
    char trig_out;

    // Kept across process calls and rebuilt only when credentials change, so a subscription made
    // on one trigger stays active after it.
    PubNub pubnub;

    public PubNubSubscribe(Context cont, ClassItem cb) {
        super(cont, model, cb);
        setRingColor(backgroundColor);
    }

    @Override
    protected void process(int triger_id) {
        Log.v("UID_TRIGGER_MASTER", "" + triger_id);
        // Must run before PubNubInitial, because the reuse check compares the client's
        // configuration against the freshly read UUID, auth key and subscribe key.
        onSetProcessInput();
        PubNubInitial();
        Log.v("pubnub", "pubnub= " + pubnub);
        // An Enable input that has no value yet counts as false.
        if (Boolean.TRUE.equals(EnableInput)) {
            ArrayList<String> channels_string = new ArrayList();
            for (Channel_Item channel_name : Channels) {
                channels_string.add(channel_name.ChannelName);
            }
            // Channel names are collected again on every enabled run, so edits to the Channels
            // setting take effect on the next trigger without rebuilding the client.
            SubscribeBuilder subs = pubnub.subscribe().channels(channels_string);
            if (PersistenceEnable) {
                subs.withPresence();
            }
            // withPresence has to be added before execute, because execute sends the subscribe
            // with the options set so far.
            subs.execute();
            if (PersistenceEnable) {
                // The here-now query is asynchronous, so its persistence outputs may come before
                // or after the first presence events from the subscription.
                HereNow(channels_string);
            }
        } else {
            // Only the subscriptions are dropped; the client and its listener stay alive, so
            // setting Enable to true later resubscribes on the same client.
            pubnub.unsubscribeAll();
        }
    }

    // Asks PubNub who is currently in each channel, including UUIDs. A failed status is ignored,
    // so no error output or trigger comes from this query.
    private void HereNow(ArrayList<String> channels_string) {
        pubnub.hereNow()
                .channels(channels_string) // channels to check
                .includeUUIDs(true) // also return UUIDs, not just a count
                .async(new PNCallback<PNHereNowResult>() {
                    @Override
                    public void onResponse(PNHereNowResult result, PNStatus status) {
                        // handle response.
                        if (status.isError()) {
                            return;
                        }

                        // Each occupant is reported as a "join" with its channel's total
                        // occupancy. For example, a channel holding three occupants produces three
                        // SendOutPersistence calls and three fires of trigger 210, each with
                        // Occupancy 3.
                        for (PNHereNowChannelData channelData : result.getChannels().values()) {
                            System.out.println("---");
                            System.out.println("channel:" + channelData.getChannelName());
                            System.out.println("occupancy: " + channelData.getOccupancy());
                            System.out.println("occupants:");

                            for (PNHereNowOccupantData occupant : channelData.getOccupants()) {
                                System.out.println("uuid: " + occupant.getUuid() + " state: " + occupant.getState());
                                SendOutPersistence(occupant.getUuid(), "join", channelData.getChannelName(), channelData.getOccupancy());
                            }
                        }
                    }
                });
    }

    // Gson's addProperty replaces an existing key, so the object always holds exactly these four
    // fields from the latest call. The outputs are pushed before the trigger fires so the next
    // block reads the new values.
    private void SendOutPersistence(String uuid, String state, String channel, int occupancy) {
        persistenceOutput.addProperty("UUID", uuid);
        persistenceOutput.addProperty("State", state);
        persistenceOutput.addProperty("Channel", channel);
        persistenceOutput.addProperty("Occupancy", occupancy);
        onSetProcessOutput();
        triggerNext(TRIGGER_PERSISTENCE_ID);
    }

    // Builds a flagged error pack carrying the given name and the current time, then fires the
    // error trigger.
    private void SendOutError(String error_name) {
        error = new ErrorPack(true, error_name, 10, System.currentTimeMillis());
        onSetProcessOutput();
        triggerNext(TRIGGER_ERROR_ID);
    }

    // Recovery also fires trigger 220, so downstream blocks see both failures and reconnections on
    // the same trigger and must check the pack's flag.
    private void ClearOutError() {
        error = ErrorPack.CreateInstance_NoError();
        onSetProcessOutput();
        triggerNext(TRIGGER_ERROR_ID);
    }

    // Reuses the existing client when all three credentials match by content. For example, if the
    // auth key changes from "a" to "b", the old client is destroyed and a new one is built with a
    // fresh listener. Origin is not compared, so changing only Origin leaves the current client in
    // place.
    private void PubNubInitial() {
        if (pubnub != null
                && pubnub.getConfiguration() != null) {
            if (!hasChange(pubnub.getConfiguration().getUuid(), UserUuidInput)
                    && !hasChange(pubnub.getConfiguration().getAuthKey(), UserAuthKey)
                    && !hasChange(pubnub.getConfiguration().getSubscribeKey(), Sub_Key)) {
                return;
            }
        }
        if (pubnub != null) {
            pubnub.destroy();
        }
        PNConfiguration nubConfiguration = new PNConfiguration();
        nubConfiguration.setSubscribeKey(Sub_Key);
        nubConfiguration.setUuid(UserUuidInput);
        nubConfiguration.setAuthKey(UserAuthKey);
        // TLS is on by default. A non-empty Origin switches to plain http, matching the local
        // setup described on the Origin field.
        nubConfiguration.setSecure(true);
        if (Origin != null && !Origin.isEmpty()) {
            nubConfiguration.setOrigin(Origin).setSecure(false);
        }
        pubnub = new PubNub(nubConfiguration);
        Log.v("pubnub", "pubnub created= " + pubnub);
        // Each new client gets its own listener. The destroyed client takes its listener with it,
        // so callbacks never come from two clients at once.
        pubnub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                Log.v("SubscribeCallback", "status= " + status);
                switch (status.getOperation()) {
                    case PNSubscribeOperation:
                    case PNUnsubscribeOperation:
                        switch (status.getCategory()) {
                            case PNConnectedCategory:
                                ClearOutError();
                                break;
                            case PNReconnectedCategory:
                                // A reconnect is reported through the error path with the flag
                                // set, not cleared as a connection is.
                                SendOutError("ReConnect");
                                break;
                            case PNDisconnectedCategory:
                                SendOutError("Disconnect");
                                break;
                            case PNUnexpectedDisconnectCategory:
                                SendOutError("Unexpected Disconnect");
                                // Returning here instead of breaking keeps these two cases from
                                // falling into the isError check below and sending a second error.
                                return;
                            case PNAccessDeniedCategory:
                                SendOutError("Access Denied");
                                return;
                            default:
                                break;
                        }
                        // other subscribe/unsubscribe statuses also go through the error check below
                    case PNHeartbeatOperation:
                        // Subscribe and unsubscribe statuses without a specific error above also
                        // reach this check through the fall-through.
                        if (status.isError()) {
                            // A status with isError set replaces any more specific error name,
                            // whether it came from a heartbeat or fell through from subscribe or
                            // unsubscribe.
                            SendOutError("Error with the heartbeat operation");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                Log.v("message", "message= " + message);
                if (message == null) {
                    return;
                }
                // Prefers the concrete channel the message arrived on and falls back to the
                // subscription name when the channel is absent.
                if (message.getChannel() != null) {
                    ChannelOutput = message.getChannel();
                } else {
                    ChannelOutput = message.getSubscription();
                }
                UserUuidOutput = message.getPublisher();
                // Each array element is sent as its own output and trigger. For example, [{"a":1},
                // 5] fires trigger 200 twice, first with {"a":1} and then with {"data":5}. The try
                // block keeps a failing element from stopping the rest.
                if (message.getMessage().isJsonArray()) { //means arrey
                    Iterator<JsonElement> ite = message.getMessage().getAsJsonArray().iterator();
                    while (ite.hasNext()) {
                        try {
                            JsonElement element = ite.next();
                            if (element.isJsonObject()) {
                                data_jason_output = element.getAsJsonObject();
                            } else {
                                data_jason_output = new JsonObject();
                                data_jason_output.add("data", element);
                            }
                            onSetProcessOutput();
                            triggerNext(TRIGGER_SUBSCRIBE_ID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (message.getMessage().isJsonObject()) {
                    data_jason_output = message.getMessage().getAsJsonObject();
                    onSetProcessOutput();
                    triggerNext(TRIGGER_SUBSCRIBE_ID);
                } else if (message.getMessage().isJsonPrimitive()) {
                    JsonPrimitive js = message.getMessage().getAsJsonPrimitive();
                    data_jason_output = new JsonObject();
                    data_jason_output.add("data", js);
                    onSetProcessOutput();
                    triggerNext(TRIGGER_SUBSCRIBE_ID);
                }
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                Log.v("presence", "presence= " + presence);
                if (presence.getEvent().equals("join")) {
                    presence.getUuid();
                    presence.getTimestamp();
                    presence.getOccupancy();
                }
                if (presence.getEvent().equals("leave")) {
                    presence.getUuid();
                    presence.getTimestamp();
                    presence.getOccupancy();
                }
                if (presence.getEvent().equals("timeout")) {
                    presence.getUuid();
                    presence.getTimestamp();
                    presence.getOccupancy();
                }
                if (presence.getEvent().equals("interval")) {
                    presence.getUuid();
                    presence.getTimestamp();
                    presence.getOccupancy();
                }

                // Every presence event is forwarded whatever its type, with the event name such as
                // join, leave or timeout stored under State.
                SendOutPersistence(presence.getUuid(), presence.getEvent(), presence.getChannel(), presence.getOccupancy());

            }

            // the client library asks for these too; this block takes only messages and presence
            @Override public void signal(PubNub pubnub, com.pubnub.api.models.consumer.pubsub.PNSignalResult signal) {}
            @Override public void user(PubNub pubnub, com.pubnub.api.models.consumer.pubsub.objects.PNUserResult user) {}
            @Override public void space(PubNub pubnub, com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult space) {}
            @Override public void membership(PubNub pubnub, com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult membership) {}
            @Override public void messageAction(PubNub pubnub, com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult action) {}
        });
    }

    // Copies the current input pin values into the annotated input fields.
    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    // Publishes the annotated output fields to the pins. Every output path calls this before
    // triggerNext.
    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onInitializeSettingUI(View parent, final LinearLayout container_menu, boolean small_mode_mic) {
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onSettingActionConfirm() {
    }

    @Override
    public void onSettingActionCancel() {
    }

    // Compares strings by content while treating null carefully. (null, null) and ("a", "a") give
    // false, ("a", null) gives true, and two different String objects with the same text count as
    // unchanged.
    private boolean hasChange(String s1, String s2) {
        if (s1 == s2) {
            return false;
        }

        if (s1 != null && s2 != null) {
            return s1.contentEquals(s2) == false;
        }

        return true;
    }
}
