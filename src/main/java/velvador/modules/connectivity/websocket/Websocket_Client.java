/*
 * Connects to a WebSocket server at an address and port read from input pins, sends text on one
 * trigger, and exposes received text and connection status on output pins. process() reads the
 * pins and dispatches on the trigger ID: the connect trigger opens or closes the socket according
 * to connect_state, and the send trigger writes request_input to the open socket. Socket events
 * arrive on OkHttp threads in the nested listener, which passes them to Output and OutputStatus.
 * Those two post output triggers to the main looper through the shared handler. The ws field holds
 * the current socket and is shared by the trigger path and the listener.
 */
package velvador.modules.connectivity.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.tools.ToolsCategory;

import okio.ByteString;

import velvador.modules.connectivity.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@NioPackage(name = "Module.Websocket.Client", date = "2017", version = 1.0f, OldVersionNames = "Websocket_Client")
@NioTools(IconResource = "tools_icon_websocket_client_64", ToolsName = "Tools.Module.Websocket.Client.Name", Category = ToolsCategory.Connectivity)
@Voice(Matched= {"websocket client", "client websocket"})
public class Websocket_Client extends com.nio.xcore.Module implements ixLifeCycle{

    // These IDs are compared with the trigger ID in process() and passed to triggerNext. Input
    // triggers use the 100s and output triggers use the 200s.
    static final int TAGGER_ID_CONNECT = 100;
    static final int TAGGER_OUT_ID_RECEIVED_MESSAGE = 201;
    static final int TRIGGER_OUT_ID_STATUS_CHANGED = 200;
    static final int TRIGGER_ID_SEND = 101;
    // This close code is sent on every close; 1000 is the WebSocket normal-closure code.
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    static ModuleModel model = ModuleModel.MODULE;

    static final int ICON = R.drawable.tools_icon_websocket_client_64;
    static final int NAME = R.string.Tools_Module_Websocket_Client_Name;
    private static int backgroundColor = 0xFFF9A825;

    // A new client is built on every start() because start() shuts down the executor of the client
    // it used. ws is the current socket, or null when none has been opened or the last one reached
    // onClosing.
    OkHttpClient client;
    WebSocket ws;

    @InputPin(ID = 1, Label = "auto", POSITION = Position.LEFT, Location = 1, TAG = PortType.STRING, CLASS = String.class, PackingType = PackingType.SINGLE)
    String ip_address = "";
    @InputPin(ID = 2, Label = "auto", POSITION = Position.LEFT, Location = 2, TAG = PortType.NUMBER, CLASS = Number.class, PackingType = PackingType.SINGLE)
    Number port = 4007;
    @InputPin(ID = 3, Label = "auto", POSITION = Position.LEFT, Location = 4, TAG = PortType.BOOLEAN, CLASS = Boolean.class, PackingType = PackingType.SINGLE)
    Boolean connect_state = false;
    @InputPin(ID = 10, Label = "auto", POSITION = Position.LEFT, Location = 6, TAG = PortType.STRING, CLASS = String.class, PackingType = PackingType.SINGLE)
    String request_input = "";

    @InputTrigger(ID = TAGGER_ID_CONNECT, Label = "auto", POSITION = Position.LEFT, Location = 5)
    char trig_in1;
    @InputTrigger(ID = TRIGGER_ID_SEND, Label = "auto", POSITION = Position.LEFT, Location = 7)
    char trig_in2;

    @OutputPin(ID = 1, Label = "auto", POSITION = Position.RIGHT, Location = 1, TAG = PortType.STRING, CLASS = String.class, PackingType = PackingType.SINGLE)
    String out_status = "";
    @OutputPin(ID = 10, Label = "auto", POSITION = Position.RIGHT, Location = 3, TAG = PortType.STRING, CLASS = String.class, PackingType = PackingType.SINGLE)
    String out_response = "";

    @OutputTrigger(ID = TRIGGER_OUT_ID_STATUS_CHANGED, Label = "auto", POSITION = Position.RIGHT, Location = 2)
    char trig_out2;
    @OutputTrigger(ID = TAGGER_OUT_ID_RECEIVED_MESSAGE, Label = "auto", POSITION = Position.RIGHT, Location = 4)
    char trig_out1;

    // Bound to the main looper so output triggers fire on the main thread, even though listener
    // callbacks run on OkHttp's threads.
    Handler handler;

    public Websocket_Client(Context HM, ClassItem item) {
        super(HM, model, item);
        setRingColor(backgroundColor);
        client = new OkHttpClient();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        // The pins are read before dispatch, so connect_state and request_input hold the values
        // present when this trigger fired.
        onSetProcessInput();

        Log.w("UID_TRIGGER_MASTER", UID_TRIGGER_MASTER+"");
        if(UID_TRIGGER_MASTER == TAGGER_ID_CONNECT){
            // True opens a new socket and replaces any current one; false asks the current socket
            // to close.
            if(connect_state) start();
            else stop();
        }
        else if(UID_TRIGGER_MASTER == TRIGGER_ID_SEND){
            // Sending before any socket exists, or after onClosing has cleared it, is skipped
            // without any status output.
            if(ws != null){
                try {
                    ws.send(request_input);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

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
    public void onPlay() {

    }

    @Override
    public void onStop() {
        // Stopping the flow closes the socket so it does not outlive the module run.
        stop();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPrePlay() {

    }

    private void start() {
        try {
            Request request = new Request.Builder().url("ws://"+ip_address+":"+port.intValue()).build();
            // cancel drops the previous socket at once, with no closing handshake, so at most one
            // socket is held per module.
            if(ws != null) ws.cancel();
            client = new OkHttpClient();
            EchoWebSocketListener listener = new EchoWebSocketListener();
            ws = client.newWebSocket(request, listener);
            // Shuts down the dispatcher's executor so no further calls run on this client; the
            // connection attempt already handed to it still runs. This is why the next start()
            // builds a fresh client.
            client.dispatcher().executorService().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        if(ws != null){
            try {
                // This only begins the closing handshake; ws is cleared later, in onClosing, when
                // the peer answers.
                ws.close(NORMAL_CLOSURE_STATUS, "Close!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Callbacks run on OkHttp threads. Text frames go to Output, open, close and failure events go
    // to OutputStatus, and binary frames are ignored.
    private final class EchoWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            OutputStatus("Open socket. "+response.message());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Output(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {

        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close frame to complete the handshake before reporting it.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            OutputStatus("Closing : " + code + " / " + reason);
            // The identity check stops a socket replaced by a later start() from clearing the
            // newer one.
            if (ws == webSocket) ws = null;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Failures are reported on the same status pin as open and close events; ws is not
            // cleared on this path.
            OutputStatus("Error : " + t.getMessage());
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
        }
    }

    // The value is stored in the data map right before the trigger fires, so downstream modules read
    // the new message when they fire.
    private void Output(final String json) {
        // The message comes from an OkHttp reader thread. Posting makes the assignment, the
        // data-map update and the trigger run together, in order, on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                out_response = json;
                onSetProcessOutput();
                triggerNext(TAGGER_OUT_ID_RECEIVED_MESSAGE);
            }
        });
    }

    // The status pin and data map are written at once on the calling thread; only the trigger is
    // deferred to the main thread.
    private void OutputStatus(String status) {
        out_status = status;
        onSetProcessOutput();
        handler.post(new Runnable() {
            @Override
            public void run() {
                triggerNext(TRIGGER_OUT_ID_STATUS_CHANGED);
            }
        });
    }
}
