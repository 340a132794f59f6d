/*
 * Runs a NanoWSD WebSocket server on a configurable port and links its traffic to the module
 * graph. The state trigger either starts a fresh server when Enable is true, first stopping a
 * running one, or stops it and forgets all clients. Each opened socket is stored in a SparseArray
 * under the next integer id. Every incoming frame copies its text, binary payload and that id to
 * the outputs and fires the received trigger. The send-response trigger finds a socket by the
 * Client ID input and writes the text and data responses on a background task. Start and send
 * failures are reported as an ErrorPack on the error trigger.
 */
package velvador.modules.connectivity.websocket;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import velvador.modules.connectivity.R;

@NioTools(Category = ToolsCategory.Connectivity, ToolsName = "Websocket/Websocket server", IconResource = "tools_icon_websocket_server")
@NioPackage(version = 1.0f, date = "2018", name = "Module.Websocket.Server")
@Voice(Matched = {"websocket server", "server of websocket"})
public class WebsocketServer extends com.nio.xcore.Module implements ixSetting, ixLifeCycle {

    static final String NAME = "Websocket/Websocket server";
    private static final int backgroundColor = 0xFFF9A825;

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_websocket_server;

    // IDs 100 and 101 choose the branch in process, while 200 and 220 are the IDs passed to
    // triggerNext for received data and errors.
    static final int TRIGGER_INPUT_STATE_ID = 100;
    static final int TRIGGER_INPUT_SEND_RESPONSE_ID = 101;
    static final int TRIGGER_RECEIVED_ID = 200;
    static final int TRIGGER_ERROR_ID = 220;

    @InputTrigger(ID = TRIGGER_INPUT_STATE_ID, Location = 2, Label = "Trigger state", POSITION = Position.LEFT)
    char trig_in;

    @InputPin(ID = 1, POSITION = Position.LEFT, TAG = PortType.BOOLEAN,
            Location = 1, Label = "Enable", PackingType = PackingType.SINGLE, CLASS = Boolean.class)
    Boolean EnableInput;

    @InputTrigger(ID = TRIGGER_INPUT_SEND_RESPONSE_ID, Location = 6, Label = "Send response", POSITION = Position.LEFT)
    char trig_in_response;

    // Sent as a binary frame, after the text frame when both are set.
    @InputPin(ID = 12, POSITION = Position.LEFT, TAG = PortType.BYTE_ARRAY,
            Location = 5, Label = "Data response", PackingType = PackingType.SINGLE, CLASS = byte[].class)
    byte[] data_response;

    @InputPin(ID = 11, POSITION = Position.LEFT, TAG = PortType.STRING,
            Location = 4, Label = "Text response", PackingType = PackingType.SINGLE, CLASS = String.class)
    String text_response;

    // Must match an id handed out in onOpen; null or an id with no open socket makes the send
    // trigger do nothing.
    @InputPin(ID = 10, POSITION = Position.LEFT, TAG = PortType.NUMBER,
            Location = 3, Label = "Client ID", PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number client_id_input;

    @OutputTrigger(ID = TRIGGER_RECEIVED_ID, Location = 4, Label = "TRIGGER_OUT", POSITION = Position.RIGHT)
    char trig_subscribe_out;

    @OutputPin(ID = 3, POSITION = Position.RIGHT, TAG = PortType.BYTE_ARRAY,
            Location = 3, Label = "Data", PackingType = PackingType.SINGLE, CLASS = byte[].class)
    byte[] data;

    @OutputPin(ID = 2, POSITION = Position.RIGHT, TAG = PortType.STRING,
            Location = 2, Label = "Text", PackingType = PackingType.SINGLE, CLASS = String.class)
    String text;

    @OutputPin(ID = 1, POSITION = Position.RIGHT, TAG = PortType.NUMBER,
            Location = 1, Label = "Client ID", PackingType = PackingType.SINGLE, CLASS = Number.class)
    Number client_id;

    @OutputTrigger(ID = TRIGGER_ERROR_ID, Location = 6, Label = "TrOut", POSITION = Position.RIGHT)
    char trig_out;

    // Starts as a no-error pack; only SendOutError replaces it, so it keeps the last error
    // afterwards.
    @OutputPin(ID = 20, POSITION = Position.RIGHT, TAG = PortType.ERROR, Location = 5, Label = "Error", PackingType = PackingType.SINGLE, CLASS = ErrorPack.class)
    ErrorPack error = ErrorPack.CreateInstance_NoError();

    // Read with intValue() when a server is started, so a new port takes effect on the next true
    // state trigger.
    @SettingValue(key = "port")
    @UI_Mini_NumberInput(Hint = "Enter port number", Title = "Port number", Pos = 3)
    Number port_setting = 8081;

    @SettingValue(key = "timeout")
    @UI_Mini_NumberInput(Hint = "Timeout in ms", Title = "Timeout [ms]", Pos = 3)
    Number timeout_setting = -1;


    // Null until the first enabling trigger and replaced by a new instance on each one after that.
    NanoWebSocketServer mNanoWebSocketServer;
    // Next id to hand out: it grows by one per opened socket and is reset to 0 only when the
    // server is disabled or stopped, so ids of closed sockets are not reused meanwhile.
    int client_index = 0;
    // key: client id, value: socket
    SparseArray<WebSocket> webSocketSparseArray = new SparseArray<>();

    public WebsocketServer(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(backgroundColor);
    }


    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        Log.v("HttpServer", "UID_TRIGGER_MASTER= " + UID_TRIGGER_MASTER);
        onSetProcessInput();
        // Only the two input trigger IDs act here; any other ID just refreshes the inputs.
        if (UID_TRIGGER_MASTER == TRIGGER_INPUT_STATE_ID) {
            // Boolean.TRUE.equals treats a null Enable like false, so an unset pin takes the stop
            // branch.
            if (Boolean.TRUE.equals(EnableInput)) {
                // The running server is stopped before the new one is built, so re-sending true
                // restarts the server instead of starting a second one on the same port.
                if (mNanoWebSocketServer != null && mNanoWebSocketServer.isAlive()) {
                    mNanoWebSocketServer.stop();
                }
                // debug is fixed to true, so every sent and received frame, pong and close is
                // printed to standard output.
                mNanoWebSocketServer = new NanoWebSocketServer(port_setting.intValue(), true);
                // Must come before start: openWebSocket hands the listener to each new socket, and
                // DebugWebSocket.onOpen calls it with no null check.
                mNanoWebSocketServer.setServerListener(serverListener);
                try {
                    // The timeout setting is passed in milliseconds, and false starts NanoHTTPD's
                    // listener thread as a non-daemon thread.
                    mNanoWebSocketServer.start(timeout_setting.intValue(), false);
                } catch (IOException e) {
                    e.printStackTrace();
                    SendOutError("Couldn't start server:\n" + e.getMessage());
                }
                Log.v("HttpServer", "mNanoWebSocketServer= " + mNanoWebSocketServer);
            } else {
                if (mNanoWebSocketServer != null && mNanoWebSocketServer.isAlive()) {
                    mNanoWebSocketServer.stop();
                }
                client_index = 0;
                webSocketSparseArray.clear();
            }
        } else if (UID_TRIGGER_MASTER == TRIGGER_INPUT_SEND_RESPONSE_ID) {
            // A missing id, an id never assigned, or one whose socket has closed ends the send
            // silently.
            if (client_id_input == null) {
                return;
            }
            final WebSocket webSocket = webSocketSparseArray.get(client_id_input.intValue());
            if (webSocket == null) {
                return;
            }
            // Runs on AsyncTask's shared background executor, so text_response and data_response
            // are read when the task runs, not when the trigger arrived.
            AsyncTask.execute(() -> {
                // Null or empty text is skipped; when both text and data are present they go out
                // as two separate frames, text first.
                if (!TextUtils.isEmpty(text_response)) {
                    try {
                        webSocket.send(text_response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        SendOutError(e.getMessage());
                    }
                }
                if (data_response != null) {
                    try {
                        webSocket.send(data_response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        SendOutError(e.getMessage());
                    }
                }
            });
        }
    }

    // Packs the message with code 10 and the current time, pushes all outputs so the Error pin
    // carries it, then fires the error trigger; it is called both from process and from the
    // background send task.
    private void SendOutError(String message) {
        error = new ErrorPack(true, message, 10, System.currentTimeMillis());
        onSetProcessOutput();
        triggerNext(TRIGGER_ERROR_ID);
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPause() {

    }

    // Same cleanup as a false state trigger: stop the server if alive, reset ids to 0 and drop all
    // sockets.
    @Override
    public void onStop() {
        if (mNanoWebSocketServer != null && mNanoWebSocketServer.isAlive()) {
            mNanoWebSocketServer.stop();
        }
        client_index = 0;
        webSocketSparseArray.clear();
    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View toolsView, LinearLayout settingView, boolean imageLoader) {

    }


    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }


    // Called from the server's connection threads. Each method is synchronized on this listener
    // object, so opens, closes and incoming frames from different clients run one at a time.
    NanoWebSocketServer.ServerListener serverListener = new NanoWebSocketServer.ServerListener() {


        @Override
        public synchronized WebSocketFrame onNewRequest(WebSocket socket, WebSocketFrame request) {
            // Both payloads are copied for every frame, whatever its type, so the outputs always
            // reflect the same frame.
            text = request.getTextPayload();
            data = request.getBinaryPayload();
            // Reverse lookup from socket to id: indexOfValue scans the values linearly and
            // compares them with ==, then keyAt turns that index back into the id.
            client_id = webSocketSparseArray.keyAt(webSocketSparseArray.indexOfValue(socket));
            onSetProcessOutput();
            triggerNext(TRIGGER_RECEIVED_ID);
            // Returning null means no frame is sent back automatically; replies go through the
            // send-response trigger instead.
            return null;
        }

        @Override
        public synchronized void onOpen(WebSocket socket) {
            // Post-increment, so the first client gets id 0, the next 1, and so on.
            webSocketSparseArray.put(client_index++, socket);
        }

        @Override
        public synchronized void onClose(WebSocket socket) {
            // Removing by index frees the entry, but its id stays consumed because client_index is
            // not decremented.
            int index = webSocketSparseArray.indexOfValue(socket);
            if (index >= 0) {
                webSocketSparseArray.removeAt(index);
            }
        }
    };


    // NanoWSD subclass that adds a listener hook and a debug flag; every accepted upgrade gets a
    // DebugWebSocket wired to the listener current at that moment.
    public static class NanoWebSocketServer extends NanoWSD {

        ServerListener mServerListener;

        public void setServerListener(ServerListener mServerListener) {
            this.mServerListener = mServerListener;
        }

        public interface ServerListener {

            WebSocketFrame onNewRequest(WebSocket socket, WebSocketFrame request);

            void onOpen(WebSocket socket);

            void onClose(WebSocket socket);

        }

        private final boolean debug;


        public NanoWebSocketServer(int port, boolean debug) {
            super(port);
            this.debug = debug;
        }

        /**
         * Called by NanoWSD for each handshake; since the listener is copied into each socket, a
         * later setServerListener only reaches new connections.
         */
        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new DebugWebSocket(this, handshake, mServerListener);
        }

        private static class DebugWebSocket extends WebSocket {

            private final NanoWebSocketServer server;
            ServerListener mServerListener;

            public DebugWebSocket(NanoWebSocketServer server, IHTTPSession handshake, ServerListener mServerListener) {
                super(handshake);
                this.server = server;
                this.mServerListener = mServerListener;
            }

            @Override
            protected void onOpen() {
                mServerListener.onOpen(this);
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                // Inside the first branch code is non-null, so it prints the close code itself;
                // only a null code reaches the UnknownCloseCode text.
                if (server.debug) {
                    System.out.println("C [" + (initiatedByRemote ? "Remote" : "Self") + "] "
                            + (code != null ? code : "UnknownCloseCode[" + code + "]")
                            + (reason != null && !reason.isEmpty() ? ": " + reason : ""));
                }
                mServerListener.onClose(this);
            }

            @Override
            protected void onMessage(WebSocketFrame message) {

                try {
                    // Without a listener, incoming frames are dropped without a reply.
                    if (mServerListener == null) {
                        return;
                    }
                    message.setUnmasked();
                    // A non-null frame from the listener would be sent straight back to this
                    // client; the shown listener always returns null.
                    WebSocketFrame response = mServerListener.onNewRequest(this, message);
                    if (response != null) {
                        sendFrame(response);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
                if (server.debug) {
                    System.out.println("P " + pong);
                }
            }

            @Override
            protected void onException(IOException e) {
                // String.valueOf turns a null exception message into "null", so Log.e is never
                // handed a null text.
                Log.e("exception occured", String.valueOf(e.getMessage()));
            }

            @Override
            protected void debugFrameReceived(WebSocketFrame frame) {
                if (server.debug) {
                    System.out.println("R " + frame);
                }
            }

            @Override
            protected void debugFrameSent(WebSocketFrame frame) {
                if (server.debug) {
                    System.out.println("S " + frame);
                }
            }
        }
    }


}
