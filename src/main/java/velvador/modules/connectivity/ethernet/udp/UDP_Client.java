/*
 * Sends one UDP datagram per trigger, built from three inputs: payload bytes, destination host
 * text and port number. process loads the inputs, and when no earlier send thread is still alive
 * it reopens the socket for the current host. It then starts a short-lived thread that sends
 * input_byte_array once and ends. The socket, resolved destination and packet are fields shared
 * between the module's callbacks and that thread, and init_socket has to run before the thread
 * reads destination. onStop interrupts a live thread and closes the socket, and confirming
 * settings reopens it.
 */
package velvador.modules.connectivity.ethernet.udp;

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

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import velvador.modules.connectivity.R;

@NioPackage(name = "Module.Ethernet.UDP.Client" , version = 1.0f , date = "2017" , OldVersionNames = "UDP_Client")
@NioTools(Category = ToolsCategory.Connectivity , IconResource = "tools_icon_ethernet_udp_client_64" ,  ToolsName = "Tools.Module.Ethernet.UDP.Client.Name")
@Voice(Matched = { "udp client" , "client of udp"  } )

@AccessCategoryController(AccessCategories = AccessCategory.ETHERNET_HANDLER , PREFIX = "udp")
@AccessTypeController(AccessTypes = AccessType.PUBLISH)

public class UDP_Client extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    final static int TRIGGER_IN = 100;
    final static int TRIGGER_OUT_RECEIVE = 200;

// model module  -----------------------------------------------------------------------------------
    static ModuleModel model = ModuleModel.MODULE;
    private static int backgroundColor = 0xFF03A9F4;
    static final int ICON = R.drawable.tools_icon_ethernet_udp_client_64;
    static final int NAME = R.string.Tools_Module_Ethernet_UDP_Client_Name;

// ports module ----------------------------------------------------------------------------------

    @InputTrigger(Location = 4, Label = "TRIGGER_IN", POSITION = Position.LEFT, ID = TRIGGER_IN)
    char trig_in;

    @OutputTrigger(Location = 1, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, ID = TRIGGER_OUT_RECEIVE)
    char trig_out;

    // Converted with intValue when the packet is built, so a value of 5000.7 sends to port 5000.
    @InputPin(Location = 3, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = Number.class, ID = 3, TAG = PortType.NUMBER)
    Number input_Port;

    // Resolved only in init_socket, so a changed host takes effect on the next process call that
    // starts a thread, or on settings confirm.
    @InputPin(Location = 2, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = String.class, ID = 2, TAG = PortType.STRING)
    String input_IP;

    @InputPin(Location = 1, Label = "auto", POSITION = Position.LEFT, PackingType = PackingType.SINGLE, CLASS = byte[].class, ID = 1, TAG = PortType.BYTE_ARRAY)
    byte[] input_byte_array;

    // Alive while a send is in progress. process checks it to skip a trigger rather than start a
    // second sender.
    Thread streamThread;
    DatagramPacket packet;
    DatagramSocket socket;
    InetAddress destination;

    // constructor  module-----------------------------------------------------------------------------
    public UDP_Client(Context context, ClassItem moduleSRC) {
        super(context, model, moduleSRC);
        setRingColor(backgroundColor);
    }

//==================================================================================================


    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        Log.i("RUN_PROCESS", "UID_TRIGGER_MASTER= " + UID_TRIGGER_MASTER + "  " + this);

        onSetProcessInput();

        // A trigger that arrives while the previous send thread is still alive sends nothing; its
        // inputs are loaded but not sent.
        if (streamThread == null || !streamThread.isAlive()) {
            Log.i("RUN_PROCESS", "=========CREATE THREAD CLIENT UDP============");
            // Re-resolving here picks up the input_IP just loaded, before the new thread reads
            // destination.
            init_socket();
            startStreaming();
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
        // The socket is closed after the interrupt, so any later send on it throws an IOException
        // that run catches and logs.
        stopStreaming();
        if (socket != null) socket.close();
    }

    @Override
    public void onInitializeSettingUI(View parent, LinearLayout button_layout, boolean show_non_UI_fields) {

    }

    @Override
    public void onSettingActionConfirm() {
        // Reopens the socket and re-resolves the host from the inputs currently held.
        init_socket();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //==============================================================================================
    void init_socket() {
        try {
            // Closes the old socket before opening a new one, so repeated calls do not leave
            // earlier sockets open.
            if (socket != null) if (!socket.isClosed()) socket.close();
            socket = new DatagramSocket();
            // If this lookup throws, the new socket is kept, destination is left null,
            // and the timeout is not set.
            destination = null;
            destination = InetAddress.getByName(input_IP);
            socket.setSoTimeout(500);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VS", "IOException");
        }
    }


    public void startStreaming() {
        // With no payload no thread is created, so streamThread keeps its old value and the next
        // trigger tries again.
        if (input_byte_array == null) return;
        streamThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Covers a thread started without init_socket. A failed host lookup still
                    // leaves destination null, and the getHostName call below then throws
                    // NullPointerException, which the last catch logs.
                    if (socket == null) init_socket();
                    Log.d("VS", "Socket Created");
                    Log.d("VS", "InetAddress = " + destination.getHostName());
                    // Built for each send from the current fields. A null input_Port also ends in
                    // the generic catch.
                    packet = new DatagramPacket(input_byte_array, input_byte_array.length, destination, input_Port.intValue());
                    socket.send(packet);
                    Log.v("VS", "packet sent to " + destination.getHostName());

                } catch (UnknownHostException e) {
                    Log.e("VS", "UnknownHostException");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("VS", "IOException");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("VS", "IOException");
                }
            }
        });

        streamThread.start();
    }

    void stopStreaming() {
        try {
            // Only interrupts the thread and does not join it, so the thread may still finish its
            // send after this returns.
            if (streamThread != null)
                if (streamThread.isAlive()) streamThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
