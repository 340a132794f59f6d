/*
 * Wraps an Eclipse Paho Android MQTT client as a flow-graph module. Input pins and settings supply
 * the broker address, client ID, credentials, topics and payload, and two input triggers drive the
 * work. Connect builds a fresh client and connects when the Status input is true, or tears the
 * current client down when it is false. Publish sends the Message input to the publish topic over
 * the current client. After each successful connect or automatic reconnect the module subscribes
 * to the subscription topic, and each arriving message fills the Topic and Message outputs before
 * the Receive trigger fires. Failures fill the Error output and fire TrOut, while successful
 * connects and subscriptions clear it and fire the same trigger.
 */
package velvador.modules.connectivity.mqtt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import velvador.modules.connectivity.R;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.android.service.MqttAndroidClient;

@NioPackage(date = "2018", name = "Module.MQTT.Connection", version = 1)

@NioTools(ToolsName = "MQTT/MQTT Connection", Category = ToolsCategory.Connectivity, IconResource = "icon_cloud_mqtt")

@Voice(Matched = "mqtt")
@HelpClass(FrontPanel = "", BackPanel = "Message Queue Telemetry Transport(MQTT) is a machine-to-machine " +
        "(M2M)/Internet of Things connectivity protocol. It was designed as an extremely lightweight publish-subscribe based messaging protocol for use on top of the TCP/IP protocol." +
        " It is designed for connections to remote locations where a small code footprint is required or the network bandwidth is limited. " +
        "The publish-subscribe messaging pattern requires a message broker. The broker is responsible for distributing messages to interested clients based on the topic of a message.")
public class MqttConnection extends Module implements ixSetting {
    static final String NAME = "MQTT/MQTT Connection";

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.icon_cloud_mqtt;
    private static final int backgroundColor = 0xFF6A1B9A;

    /**
     * process compares its id against these two input trigger IDs. Any other id only runs the
     * input step and does nothing else.
     */
    static final int TRIGGER_IN_CONNECT_ID = 100;
    static final int TRIGGER_IN_Publish_ID = 101;

    /**
     * Arrived messages fire the Receive trigger under TRIGGER_OUT_PERSISTENCE_ID. TrOut fires
     * under TRIGGER_OUT_ERROR_ID both when an error is set and when it is cleared.
     */
    static final int TRIGGER_OUT_PERSISTENCE_ID = 210;
    static final int TRIGGER_OUT_ERROR_ID = 220;

    /**
     * The one live client. It is null until the first Connect. disconnectClient sets it to null
     * before its asynchronous disconnect, and publishMessage returns early while it is null. The
     * connect success callback and subscribeToTopic read this field, not the client that was
     * current when they were set up.
     */
    MqttAndroidClient mqttAndroidClient;

    @InputTrigger(Label = "Connect", ID = TRIGGER_IN_CONNECT_ID, Location = 7, POSITION = Position.LEFT)
    char trig_in;

    @InputTrigger(Label = "Publish", ID = TRIGGER_IN_Publish_ID, Location = 10, POSITION = Position.LEFT)
    char trig_in_publish;

    @OutputTrigger(Label = "Receive", ID = TRIGGER_OUT_PERSISTENCE_ID, Location = 3, POSITION = Position.RIGHT)
    char trig_subscribe_out;

    @OutputTrigger(Label = "TrOut", ID = TRIGGER_OUT_ERROR_ID, Location = 5, POSITION = Position.RIGHT)
    char trig_out;

    @HelpPin(Note = "Address")
    @UI_Mini_TextInput(Title = "Default MQTT broker address", Pos = 0, Hint = "Enter default address (ex. tcp://iot.eclipse.org:1883)")
    @SettingValue(key = "address")
    @InputPin(ID = 1,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "Address")
    String serverUri = "tcp://iot.eclipse.org:1883";

    @HelpPin(Note = "User ID")
    @UI_Mini_TextInput(Title = "Default user ID", Pos = 1, Hint = "Enter default user ID")
    @SettingValue(key = "user-id")
    @InputPin(ID = 2,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 2,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "User ID")
    String clientId = "TestClient" + System.currentTimeMillis();

    /**
     * The username and password are null by default. getMqttConnectionOption sends each one only
     * when it is non-empty, so null or an empty string connects without that credential.
     */
    @HelpPin(Note = "Username")
    @UI_Mini_TextInput(Title = "Default username", Pos = 3, Hint = "Enter default username")
    @SettingValue(key = "username")
    @InputPin(ID = 3,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 3,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "username")
    String username;

    @HelpPin(Note = "Password")
    @UI_Mini_TextInput(Title = "Default password", Pos = 4, Hint = "Enter default password")
    @SettingValue(key = "password")
    @InputPin(ID = 4,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 4,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "Password")
    String password;


    @HelpPin(Note = "Subscription topic")
    @UI_Mini_TextInput(Title = "Default subscribe topic", Pos = 10, Hint = "Enter default subscribe topic name")
    @SettingValue(key = "sub-topic")
    @InputPin(ID = 10,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 5,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "Subscription topic")
    String subscriptionTopic = "test-ch-sub";

    /**
     * The Connect trigger reads this value: true connects with the current settings, false
     * disconnects. With the default of false, a Connect disconnects.
     */
    @HelpPin(Note = "Connection status")
    @UI_Switch(Title = "Default status", Pos = 11)
    @SettingValue(key = "status")
    @InputPin(ID = 11,
            TAG = PortType.BOOLEAN,
            CLASS = Boolean.class,
            Location = 6,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "Status")
    Boolean EnableInput = false;

    @HelpPin(Note = "Publish topic")
    @UI_Mini_TextInput(Title = "Default publish topic", Pos = 20, Hint = "Enter default publish topic name")
    @SettingValue(key = "pub-topic")
    @InputPin(ID = 20,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 8,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "Publish topic")
    String publishTopic = "test-ch-pub";

    /**
     * Unlike most inputs this one has no setting, so its value comes only from the pin or this
     * default. Publish sends its bytes as the payload.
     */
    @HelpPin(Note = "Message")
    @InputPin(ID = 21,
            TAG = PortType.STRING,
            CLASS = String.class,
            Location = 9,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            Label = "Message")
    String publishMessage = "Hello world!";

    @HelpPin(Note = "Topic")
    @OutputPin(Label = "Topic", ID = 1, TAG = PortType.STRING, CLASS = String.class, Location = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE)
    String ReceivedTopic;

    @HelpPin(Note = "Receive")
    @OutputPin(Label = "Message", ID = 2, TAG = PortType.STRING, CLASS = String.class, Location = 2, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE)
    String ReceivedMessage;


    // ========== output
    @OutputPin(ID = 20,
            TAG = PortType.ERROR,
            CLASS = ErrorPack.class,
            Location = 4,
            POSITION = Position.RIGHT,
            PackingType = PackingType.SINGLE,
            Label = "Error")
    ErrorPack error = ErrorPack.CreateInstance_NoError();

    /**
     * The will topic and message have no input pins. getMqttConnectionOption registers them as a
     * retained QoS 1 will, which the broker publishes if the client drops without a clean
     * disconnect.
     */
    @UI_Mini_TextInput(Title = "Will topic", Pos = 30, Hint = "Enter will topic")
    @SettingValue(key = "will-topic")
    String will_topic = "users/last/will";

    @UI_Mini_TextInput(Title = "Will message", Pos = 31, Hint = "Enter will message")
    @SettingValue(key = "will-message")
    String will_message = "I am going offline";

    /**
     * Passes the fixed MODULE model to the base class and sets the ring colour. No client exists
     * until the first Connect trigger.
     */
    public MqttConnection(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(backgroundColor);
    }

    @Override
    protected void process(int id) {
        // This runs before the branch, so EnableInput, the address, the ID and the topics are read
        // after the framework's input step for this trigger.
        onSetProcessInput();

        // For example, id 100 with Status true calls createClient, and id 100 with Status false
        // calls disconnectClient. Id 101 publishes.
        if (id == TRIGGER_IN_CONNECT_ID) {
            if (EnableInput)
                createClient();
            else
                disconnectClient();
        } else if (id == TRIGGER_IN_Publish_ID) {
            publishMessage();
        }

    }

    private void disconnectClient() {
        if (mqttAndroidClient == null)
            return;
        // The field is cleared before the asynchronous disconnect. A later Connect or Publish then
        // never reaches the client that is shutting down, while the local copy still lets the
        // callbacks release it.
        final MqttAndroidClient client = mqttAndroidClient;
        mqttAndroidClient = null;
        try {
            // Both the success and the failure callback release the client, so its service binding
            // is dropped whatever the broker answers.
            client.disconnect().setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    releaseClient(client);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    exception.printStackTrace();
                    releaseClient(client);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            // A synchronous exception from disconnect() means no callback will run, so the client
            // is released here instead.
            releaseClient(client);
        }


    }

    private void releaseClient(MqttAndroidClient client) {
        // close() runs before unregisterResources(), so the client is closed before its
        // registrations are removed.
        client.close();
        client.unregisterResources();
    }

    private void createClient() {
        // A client for the same address and ID shares the Paho service's connection with the new
        // one, so it is only unregistered; disconnecting it would drop the new client's connection.
        if (mqttAndroidClient != null && TextUtils.equals(mqttAndroidClient.getServerURI(), serverUri)
                && TextUtils.equals(mqttAndroidClient.getClientId(), clientId))
            mqttAndroidClient.unregisterResources();
        else
            disconnectClient();
        // The callback is set before connect, so connectComplete also reports the first
        // connection, with reconnect false.
        mqttAndroidClient = new MqttAndroidClient(getContext().getApplicationContext(), serverUri, clientId);
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // After an automatic reconnect the topic is subscribed again. A first connect
                // instead subscribes from the connect success listener.
                if (reconnect) {
                    addToHistory("Reconnected to : " + serverURI);
                    subscribeToTopic();
                } else {
                    addToHistory("Connected to: " + serverURI);
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                addToHistory("The Connection was lost.");
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // Messages that match the listener registered in subscribeToTopic go to that
                // listener. This general callback only logs.
                addToHistory("Incoming message: " + new String(message.getPayload()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });

        // Create connection spec
        MqttConnectOptions options = getMqttConnectionOption();
        try {
            // connect is asynchronous. The listener below handles the result, and the catch
            // handles only a synchronous MqttException.
            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Offline buffering is set only after the first successful connect. It holds
                    // up to 100 messages in memory, and with deleteOldestMessages false a full
                    // buffer rejects new publishes rather than dropping old ones.
                    DisconnectedBufferOptions bufferOpts = new DisconnectedBufferOptions();
                    bufferOpts.setBufferEnabled(true);
                    bufferOpts.setBufferSize(100);
                    bufferOpts.setPersistBuffer(false);
                    bufferOpts.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(bufferOpts);
                    // The subscription is made first, then the error output is cleared. Clearing
                    // it also fires TrOut.
                    subscribeToTopic();
                    ClearOutError();
                }
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                    addToHistory("Failed to connect to: " + serverUri);
                    // The failure is logged, its message goes to the Error output, and TrOut
                    // fires. mqttAndroidClient keeps the failed client.
                    SendOutError(exception.getMessage());
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
            SendOutError(e.getMessage());
        }
    }

    /**
     * Writes only to Logcat under the MQTT tag. Nothing here reaches the module's outputs.
     */
    private void addToHistory(String mainText) {
        Log.v("MQTT", "log message -> " + mainText);
    }
    
    /**
     * Builds a new ErrorPack holding the message and the current time, pushes it to the outputs,
     * then fires TrOut.
     */
    private void SendOutError(String Error) {
        error = new ErrorPack(true, Error, 10, System.currentTimeMillis());
        onSetProcessOutput();
        triggerNext(TRIGGER_OUT_ERROR_ID);
    }
    private void ClearOutError() {
        // Clearing sets the field to null rather than to the no-error instance it starts with. The
        // outputs are then pushed and TrOut fires as for an error.
        error = null;
        onSetProcessOutput();
        triggerNext(TRIGGER_OUT_ERROR_ID);
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    private MqttConnectOptions getMqttConnectionOption() {
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // With a persistent session and automatic reconnect, Paho re-establishes dropped
        // connections itself, and connectComplete then reports reconnect true.
        mqttConnectOptions.setCleanSession(false);
        mqttConnectOptions.setAutomaticReconnect(true);
        // The will is always registered with QoS 1 and the retained flag set.
        mqttConnectOptions.setWill(will_topic, will_message.getBytes(), 1, true);

        if (!TextUtils.isEmpty(username)) {
            mqttConnectOptions.setUserName(username);
        }

        if (!TextUtils.isEmpty(password)) {
            mqttConnectOptions.setPassword(password.toCharArray());
        }

        return mqttConnectOptions;
    }

    public void subscribeToTopic() {
        try {
            // A null or empty subscription topic skips subscribing entirely, with no error.
            if(subscriptionTopic==null||subscriptionTopic.isEmpty()){
                return;
            }

            // This first QoS 0 subscription only reports status: success clears the error output
            // and failure sets it.
            mqttAndroidClient.subscribe(subscriptionTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    addToHistory("Subscribed!");
                    ClearOutError();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    addToHistory("Failed to subscribe");
                    SendOutError(exception.getMessage());
                }
            });

            // The second subscription to the same topic attaches the message listener that feeds
            // the outputs.
            mqttAndroidClient.subscribe(subscriptionTopic, 0, new IMqttMessageListener() {
                // message Arrived!
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    System.out.println("Message: " + topic + " : " + new String(message.getPayload()));
                    // Both output fields are set and pushed before the Receive trigger fires, so
                    // downstream modules read this message's topic and payload. The payload is
                    // decoded with the platform default charset.
                    ReceivedTopic=topic;
                    ReceivedMessage=new String(message.getPayload());
                    onSetProcessOutput();
                    triggerNext(TRIGGER_OUT_PERSISTENCE_ID);

                }
            });


        } catch (MqttException ex) {
            // A synchronous failure from either subscribe call lands here and goes to the Error
            // output.
            System.err.println("Exception whilst subscribing");
            ex.printStackTrace();
            SendOutError(ex.getMessage());
        }
    }

    public void publishMessage() {
        // Publishing before the first Connect or after a disconnect is silently ignored. Nothing
        // reaches the error output.
        if (mqttAndroidClient == null)
            return;
        try {

            MqttMessage message = new MqttMessage();
            // The payload is the bytes of the Message input in the platform default charset. The
            // message keeps Paho's default QoS 1 and is not retained.
            message.setPayload(publishMessage.getBytes());
            mqttAndroidClient.publish(publishTopic, message);
            addToHistory("Message Published");
            // When the client is offline and buffering has been set up, the publish is held in the
            // buffer, and the log reports how many messages are waiting.
            if (!mqttAndroidClient.isConnected()) {
                addToHistory(mqttAndroidClient.getBufferedMessageCount() + " messages in buffer.");
            }
        } catch (MqttException e) {
            System.err.println("Error Publishing: " + e.getMessage());
            e.printStackTrace();
            SendOutError(e.getMessage());
        }

    }

    /**
     * All four ixSetting callbacks are empty, so opening, confirming, cancelling or asking for
     * help in the settings runs no module code.
     */
    @Override
    public void onInitializeSettingUI(View uiHolder, LinearLayout layoutTool, boolean isCollapsedMode) {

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
