/*
 * Exposes a TCP send step as a flow module with one input trigger, one output trigger and three
 * paired data pins: bytes, IP and port. When triggered it reads the input pins, wraps them in a
 * Packet marked "TCP" and passes it to a static client shared by every instance. The response
 * callback copies the reply's data, source IP and source port into the output fields, publishes
 * them and fires the next module. The lifecycle and settings hooks are empty, so the module keeps
 * no state beyond its pin fields.
 */
package velvador.modules.connectivity.ethernet.tcp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.access.AccessCategoryController;
import com.nio.xcore.annotation.access.AccessTypeController;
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
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.permissions.AccessCategory;
import com.nio.xcore.permissions.AccessType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.connectivity.R;

@NioTools(IconResource = "tools_icon_ethernet_tcp_client_64", ToolsName = "Tools.Module.Ethernet.TCP.Client.Name", Category = ToolsCategory.Connectivity)
@NioPackage(name = "Module.Ethernet.TCP.Client", version = 1.0f, date = "2018")
@Voice(Matched = {"tcp client", "client of tcp"})
@AccessCategoryController(AccessCategories = AccessCategory.ETHERNET_HANDLER, PREFIX = "tcp")
@AccessTypeController(AccessTypes = AccessType.PUBLISH)
public class TCP_Client extends com.nio.xcore.Module implements ixLifeCycle, ixSetting
{
    // Static, so every TCP_Client instance sends through this one client object.
    static UDP_TCP_CLIENT client = new UDP_TCP_CLIENT(10, 1000);
    static ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.tools_icon_ethernet_tcp_client_64;
    static final int NAME = R.string.Tools_Module_Ethernet_TCP_Client_Name;
    // ARGB value with full alpha, applied as the ring color in the constructor.
    private static int backgroundColor = 0xfff44336;

    // These IDs are what the trigger annotations below refer to, so changing them changes how
    // existing connections are matched.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT_RECEIVE = 200;


    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN",
            POSITION = Position.LEFT, Location = 4)
    char trig_in;


    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Label = "TRIGGER_OUT",
            POSITION = Position.RIGHT, Location = 4)
    char trig_out;

    // Input and output pins share IDs 1 to 3 and locations 1 to 3, so each input lines up with the
    // output that carries the matching field of the reply.
    @InputPin(Label = "auto",
            TAG = PortType.BYTE_ARRAY,
            CLASS = byte[].class,
            POSITION = Position.LEFT,
            Location = 1,
            ID = 1,
            PackingType = PackingType.SINGLE)
    byte[] input_byte_array;

    @OutputPin(Label = "auto",
            TAG = PortType.BYTE_ARRAY,
            CLASS = byte[].class,
            POSITION = Position.RIGHT,
            Location = 1,
            ID = 1,
            PackingType = PackingType.SINGLE)
    byte[] output_byte_array;


    // TO IP =====================================================================

    @InputPin(Label = "auto",
            TAG = PortType.STRING,
            POSITION = Position.LEFT,
            Location = 2,
            ID = 2,
            CLASS = String.class,
            PackingType = PackingType.SINGLE)
    String input_IP;

    // Filled from the sender address of the response, not copied from input_IP.
    @OutputPin(Label = "auto",
            TAG = PortType.STRING,
            CLASS = String.class,
            POSITION = Position.RIGHT,
            Location = 2,
            ID = 2,
            PackingType = PackingType.SINGLE)
    String Output_IP;
    // PORT=====================================================================
    /* ***********************************************************
     * * * *    I n p u t        p o r t    N u m b e r   * * *
     * **********************************************************************/

    @InputPin(Label = "auto",
            TAG = PortType.NUMBER,
            CLASS = Number.class,
            ID = 3,
            POSITION = Position.LEFT,
            Location = 3,
            PackingType = PackingType.SINGLE)
    Number input_Port;
    /* ***********************************************************
     * * * *    O u t P u t    P o r t    N u m b e r    * * *
     * **********************************************************************/
    @OutputPin(Label = "auto",
            TAG = PortType.NUMBER,
            CLASS = Number.class,
            ID = 3,
            POSITION = Position.RIGHT,
            Location = 3,
            PackingType = PackingType.SINGLE)
    Number output_Port;

    public TCP_Client(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
        setRingColor(backgroundColor);
    }

    // The work is asynchronous: this method returns right after handing off the packet. Outputs
    // and the next trigger happen only when the response callback runs.
    @Override
    protected void process(int UID_TRIGGER_MASTER)
    {
        Log.i("RUN_PROCESS", "UID_TRIGGER_MASTER= " + UID_TRIGGER_MASTER + "  " + this);
        // Must run first so the annotated input fields hold the current pin values before they are
        // read below.
        onSetProcessInput();
        // Without a port nothing is sent and no output trigger fires. A missing IP or null data is
        // passed through unchecked.
        if (input_Port == null)
        {
            return;
        }

        {
            Packet packet = new Packet();
            packet.data = input_byte_array;
            packet.toIP = input_IP;
            // intValue truncates any fraction, so a Double of 8080.7 becomes port 8080.
            packet.port = input_Port.intValue();
            packet.tcpOrUdp = "TCP";


            client.SEND(packet, new SendPacketsTask.Response_Callback()
            {
                @Override
                public void Response(Packet packet)
                {
                    Log.i("TC_Client", "Response > fromIP=" + packet.fromIP);
                    Log.i("TC_Client", "Response > fromPort=" + packet.fromPort);
                    Log.i("TC_Client", "Response > toIP=" + packet.toIP);
                    Log.i("TC_Client", "Response > toAscii=" + packet.toAscii());

                    // These fields are only assigned when a response arrives, so they keep their
                    // earlier values until then.
                    output_byte_array = packet.data;
                    Output_IP = packet.fromIP;
                    output_Port = packet.fromPort;

                    // Outputs are published before triggerNext so the downstream module reads the
                    // new reply rather than stale values.
                    onSetProcessOutput();
                    triggerNext();
                }
            });

        }
    }

    // No per-run state is kept, so pause, play, stop and pre-play need no action.
    @Override
    public void onPause()
    {

    }

    @Override
    public void onPlay()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onPrePlay()
    {

    }

    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }


    @Override
    protected void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    // The module has no configurable settings, so the settings UI and its actions are empty.
    @Override
    public void onInitializeSettingUI(View view, LinearLayout setArea, boolean isAdvanced)
    {


    }

    @Override
    public void onSettingActionConfirm()
    {

    }

    @Override
    public void onSettingActionCancel()
    {

    }

    @Override
    public void onSettingActionHelp()
    {

    }
}
