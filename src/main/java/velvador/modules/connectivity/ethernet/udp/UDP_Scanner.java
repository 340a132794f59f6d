/*
 * Finds UDP servers on the local IPv4 /24 network by broadcasting a probe string to every host
 * address and listening for a matching reply. When the boolean input turns true, process starts a
 * listener thread, which binds the listening port and then submits the address sweep to a
 * background executor. Any reply that equals the expected response string publishes the sender's
 * address and fires the output trigger. The volatile status flag is shared by the listener loop,
 * the sweep loop and StopServer, and setting it false ends both loops.
 */
package velvador.modules.connectivity.ethernet.udp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.permissions.AccessCategory;
import com.nio.xcore.permissions.AccessType;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.Callbacks.SimpleCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import velvador.modules.connectivity.R;

/**
 *   This module try to listen/find udp server in the network.
 *
 *
 */
@NioPackage(OldVersionNames = "UDP_Scanner", name = "Module.Ethernet.UDP.Scanner", date = "2017", version = 1.0f)
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "tools_icon_ethernet_udp_scanner_64", ToolsName = "Tools.Module.Ethernet.UDP.Scanner.Name")
@Voice(Matched = {"udp Scanner", "Scanner of udp"})
@AccessCategoryController(AccessCategories = {AccessCategory.ETHERNET_HANDLER}, PREFIX = "udp")
@AccessTypeController(AccessTypes = AccessType.BIDIRECTIONAL)
public class UDP_Scanner extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {

    // Trigger ids that the pin annotations below refer to.
    final static int TRIGGER_IN          = 100;
    final static int TRIGGER_OUT_RECEIVE = 200;

    static ModuleModel model           = ModuleModel.MODULE;
    final static int   ICON            = R.drawable.tools_icon_ethernet_udp_scanner_64;
    final static int   NAME            = R.string.Tools_Module_Ethernet_UDP_Scanner_Name;
    private static    int backgroundColor = 0xFF03A9F4;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 6, POSITION = Position.LEFT)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 2)
    char trig_out;

    @InputPin(CLASS = Number.class, ID = 1, Label = "auto", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.NUMBER)
    Number input_destination_port_scan;

    @InputPin(CLASS = Number.class, ID = 2, Label = "auto", Location = 2, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.NUMBER)
    Number input_listening_port_scan;

    @InputPin(CLASS = String.class, ID = 3, Label = "auto", Location = 3, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.STRING)
    String input_Ask_string = "";

    @InputPin(CLASS = String.class, ID = 4, Label = "auto", Location = 4, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.STRING)
    String input_Response_string = "";

    @InputPin(CLASS = Boolean.class, ID = 5, Label = "auto", Location = 5, PackingType = PackingType.SINGLE, POSITION = Position.LEFT, TAG = PortType.BOOLEAN)
    boolean input_State = false;

    @OutputPin(CLASS = String.class, ID = 1, Label = "auto", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT, TAG = PortType.STRING)
    String out_ip_found;

    // Receive buffer length in bytes; a longer reply datagram is cut to this size, so a long
    // expected response would never match.
    @SettingValue(key = "buf-size")
    @UI_NumberPicker(Pos = 1, Title = "Setting.Module.Ethernet.UDP.Scanner.minBufSize.Title")
    int minBufSize = 1024;

    // Pause in milliseconds after each probe; at 20 ms the 255 probes of one sweep take at least
    // about 5.1 s.
    @SettingValue(key = "interval")
    @UI_NumberPicker(Pos = 1, Title = "Setting.Module.Ethernet.UDP.Scanner.time_interval_scanning.Title")
    int time_interval_scanning = 20 /*millisecond*/;

    // When true, the sweep skips the probe that would go to this device's own address.
    @SettingValue(key = "filter-self")
    @UI_Switch(Pos = 1, Title = "Setting.Module.Ethernet.UDP.Scanner.filter_self.Title")
    boolean filter_self = false;

    // Shared run flag: the listener loop reads it through getStatus and the sweep reads it
    // directly; false ends both loops.
    volatile boolean             status = true;
    private DatagramSocket       serverSocket;
    private Thread               serverThread;
    // Handle to the running sweep task, so a repeated true input does not start a second sweep and
    // a false input can cancel it.
    Future<?>                    future;
    // Set when a previous listener thread was still alive, telling the new thread to wait before
    // binding the port.
    private Boolean need_wait_to_previous_thread_terminated = false;

    public UDP_Scanner(Context context, ClassItem clsItem) {
        super(context, model, clsItem);
        setRingColor(backgroundColor);

    }

    @Override
    protected void process(int source) {
        onSetProcessInput();

        if (input_State) {

            // A sweep is still in progress, so this true input is ignored.
            if (future != null && !future.isDone())
                return;
            StartServer(callback_ready_server);

        } else {
            StopServer();

            // cancel(true) interrupts the sweep thread; the interrupted sleep is swallowed, and
            // the loop ends on its next status check.
            if (future != null) {
                if (!future.isCancelled())
                    future.cancel(true);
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
    public void onPause() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPrePlay() {
    }

    // Stops the listener; the sweep also sees status false and ends at its next iteration.
    @Override
    public void onStop() {

        StopServer();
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

    // Starts the sweep only after the listening socket is bound, so early replies are not missed;
    // errors are ignored here.
    SimpleCallback callback_ready_server = new SimpleCallback() {
        @Override
        public void onSuccess() {
            Send_Ask_To_All();

        }

        @Override
        public void onError() {
        }
    };

    private void StartServer(final SimpleCallback callback) {

        // Clearing status first makes any running listener loop leave after its current receive
        // returns or times out.
        status = false;
        need_wait_to_previous_thread_terminated = false;
        if (serverThread != null && serverThread.isAlive()) {
            need_wait_to_previous_thread_terminated = true;

            serverThread.interrupt();

        }
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old loop re-checks status at least once a second because of the 1000 ms
                    // receive timeout. Sleeping 1.5 s gives it time to close its socket so the
                    // same port can be bound again.
                    if (need_wait_to_previous_thread_terminated) {
                        status = false;
                        Thread.sleep(1500);
                    }
                    // Set only after the wait, so the old loop has already seen false and cannot
                    // start running again.
                    status = true;
                    main(callback);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Binding or receive failures end up here; callback_ready_server ignores
                    // onError.
                    callback.onError();
                }

            }
        });
        serverThread.start();
    }


    public void main(SimpleCallback callback) throws Exception {

        // The 1000 ms timeout makes receive return at least once a second so the loop can re-check
        // status.
        serverSocket = new DatagramSocket(input_listening_port_scan.intValue()); //Port generic
        serverSocket.setSoTimeout(1000); //Tempo di attesa 1s


        byte[] buffer = new byte[minBufSize];
        // Called only once the socket is bound, on this listener thread, which is what starts the
        // sweep.
        callback.onSuccess();

        while (getStatus()) {


            // The same buffer is reused for every packet, so each reply is decoded before the next
            // receive overwrites it.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                serverSocket.receive(packet);

                byte[] lData = packet.getData();
                // Decodes only the received bytes, using the platform default charset.
                String data = new String(lData, packet.getOffset(), packet.getLength());
                Log.v("UDP_Scanner", "recived: " + data);
                // Needs an exact, whole-string match. Each matching datagram publishes its
                // sender's address and fires the trigger once, so a server that answers twice is
                // reported twice.
                if (data.contentEquals(input_Response_string)) {
                    out_ip_found = packet.getAddress().getHostAddress();
                    onSetProcessOutput();

                    triggerNext();

                }

                System.out.println("RECEIVED  length: " + packet.getData().length);

            } catch (SocketTimeoutException e) {
            }


        }
        // Reached only after status turns false; closing frees the listening port for a later
        // start.
        serverSocket.disconnect();
        serverSocket.close();

    }

    // Only signals the threads. The listener closes its socket when it next checks status, so the
    // port may stay bound for up to about a second.
    void StopServer() {
        status = false;
        if (serverThread != null && serverThread.isAlive()) {

            serverThread.interrupt();

        }


    }

    synchronized boolean getStatus() {

        return status;
    }

    // Walks the interfaces in enumeration order and returns the first non-loopback address of the
    // requested family. It returns an empty string if none is found or if an exception is thrown.
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A colon in the text form marks an IPv6 address.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // For example, fe80::1%wlan0 becomes FE80::1.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private void Send_Ask_To_All() {



        future = DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            public void run() {
                try {

                    DatagramSocket clientSocket = null;
                    InetAddress IPAddress;
                    String myIP = getIPAddress(true);
                    String xxIP = myIP.substring(0, myIP.lastIndexOf(".") + 1);
                    Log.v("UDP_Scanner", "baseIp= " + xxIP);


                    // Each probe uses its own socket, which the finally block closes. A failure on
                    // one address is printed, and the sweep moves on to the next.
                    for (int i = 1; i <= 255; i++) {
                        if (!status)
                            break;

                        String testIP = xxIP + i;

                        if (filter_self && testIP.contentEquals(myIP))
                            continue;


                        try {
                            clientSocket = new DatagramSocket();
                            clientSocket.setSoTimeout(500);

                            IPAddress = InetAddress.getByName(testIP);


                            // The probe payload is the ask string encoded with the platform
                            // default charset, sent to the destination-port input.
                            DatagramPacket sendPacket = new DatagramPacket(input_Ask_string.getBytes(), input_Ask_string.getBytes().length, IPAddress, input_destination_port_scan.intValue());


                            try {


                                clientSocket.send(sendPacket);

                                Log.v("UDP_Scanner", "i= " + i);
                            } catch (SocketTimeoutException e) {
                            }

                            try {
                                Thread.sleep(time_interval_scanning);
                            } catch (Exception e) {
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (clientSocket != null)
                                clientSocket.close();
                        }


                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onInitializeSettingUI(View inflatedView, LinearLayout rootView, boolean View_Only_Mode) {

    }


}
