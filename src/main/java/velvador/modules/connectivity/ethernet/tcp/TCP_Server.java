/*
 * Wraps a TCP listener as a flow module. A boolean input switches listening on or off, and each
 * received message is pushed to two string outputs and fires the output trigger. process loads the
 * inputs and then either calls init on the TCPCommunicator with the configured port or sets its
 * status to false. onStop also sets the status to false. Incoming messages reach the module
 * through the listener set in the constructor, which writes byte_array and output_IP before
 * publishing them.
 */
package velvador.modules.connectivity.ethernet.tcp;

import android.content.Context;
import android.util.Log;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.access.AccessCategoryController;
import com.nio.xcore.annotation.access.AccessTypeController;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.permissions.AccessCategory;
import com.nio.xcore.permissions.AccessType;
import com.nio.xcore.tools.ToolsCategory;

import java.net.SocketAddress;

import velvador.modules.connectivity.R;

@AccessCategoryController(AccessCategories = AccessCategory.ETHERNET_HANDLER, PREFIX = "tcp")
@AccessTypeController(AccessTypes = AccessType.SUBSCRIBE)

@NioPackage(name = "Module.Ethernet.TCP.Server", version = 1.0f, date = "2018")
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "tools_icon_ethernet_tcp_server", ToolsName = "Tools.Module.Ethernet.TCP.Server.Name")
@Voice(Matched = {"tcp server", "server of tcp"})

public class TCP_Server extends com.nio.xcore.Module implements ixLifeCycle {
    final static String TAG_LOG = "TCP_Server";


    // model module ================================================================================
    static ModuleModel model = ModuleModel.MODULE;
    // Opaque colour in ARGB form, applied once through setRingColor in the constructor.
    private static int backgroundColor = 0xFFF44336;
    static final int ICON = R.drawable.tools_icon_ethernet_tcp_server;
    static final int NAME = R.string.Tools_Module_Ethernet_TCP_Server_Name;

    // ports module ================================================================================

    final static int TRIGGER_IN = 100;
    final static int TRIGGER_OUT_RECEIVE = 200;


    @InputTrigger(Location = 2, Label = "TRIGGER_IN", POSITION = Position.LEFT, ID = TRIGGER_IN)
    char trig_in;

    // Read by process after the inputs are loaded: true calls init, false switches the
    // communicator off. It starts as false, so a run before any value arrives takes the switch-off
    // branch.
    @InputPin(Location = 1, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = Boolean.class, ID = 1, TAG = PortType.BOOLEAN)
    Boolean input_state = false;

    @OutputTrigger(Location = 3, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, ID = TRIGGER_OUT_RECEIVE)
    char trig_out;

    // Holds the text of the last message passed to the listener, overwritten on every message.
    @OutputPin(Location = 1, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, CLASS = String.class, ID = 1, TAG = PortType.STRING)
    String byte_array;

    // String form of the sender's SocketAddress, taken with toString.
    @OutputPin(Location = 2, Label = "auto", POSITION = Position.RIGHT, PackingType = PackingType.SINGLE, CLASS = String.class, ID = 2, TAG = PortType.STRING)
    String output_IP;


    // settings module =============================================================================
    @SettingValue(key = "port")
    @UI_NumberPicker(Pos = 1, Title = "Setting.Module.Ethernet.TCP.Server.port.Title")
    int port = 50004;

    @SettingValue(key = "buf-size")
    @UI_NumberPicker(Pos = 2, Title = "Setting.Module.Ethernet.TCP.Server.minBufSize.Title")
    int minBufSize = 1280;


    // One communicator per module, created in the constructor and reused on every process call, so
    // repeated true inputs call init on the same instance.
    TCPCommunicator writer;

    public TCP_Server(Context context, ClassItem moduleSRC) {
        super(context, model, moduleSRC);
        setRingColor(backgroundColor);


        // create writer.
        writer = new TCPCommunicator();
        // The order inside the callback matters: both output fields are set first, then
        // onSetProcessOutput publishes them, and only then does triggerNext hand control on, so
        // the next step sees the values of this message.
        writer.setListener(new OnTAPMessageReceivedListener() {
            @Override
            public void onTAPMessageReceived(SocketAddress sInfo, String message) {
                Log.v("TCP   > ", message);
                byte_array = message;
                output_IP = sInfo.toString();
                onSetProcessOutput();
                triggerNext();
            }
        });
    }


    @Override
    protected void process(int tid) {
        onSetProcessInput();

        // Only the input value decides the branch. If init throws, the exception is printed and
        // swallowed, so process returns normally and no output reports the failure.
        if (input_state) {
            try {
                writer.init(port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            writer.setStatus(false);
        }

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Matches the false-input branch of process, so stopping the flow switches the
        // communicator off the same way.
        writer.setStatus(false);
    }


}
