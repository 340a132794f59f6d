/*
 * Runs a UDP listener on a configurable port while the boolean input is true, and publishes each
 * received datagram as a byte array together with the sender's host name. The receive loop is an
 * RxJava Observable that runs on the io scheduler and delivers to the main thread. Every true
 * input disposes the previous subscription and subscribes again, which opens a fresh socket. A
 * false input or onStop clears the status flag and disposes the subscription, and the cancellable
 * then closes the socket. The sender name travels from the io thread to the consumer through a map
 * keyed by the emitted array.
 */
package velvador.modules.connectivity.ethernet.udp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.permissions.AccessCategory;
import com.nio.xcore.permissions.AccessType;
import com.nio.xcore.tools.ToolsCategory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import velvador.modules.connectivity.R;

/**
 * Create an udp server that listent to incoming udp packet.
 * You need to specify the listening port.
 * minBufSize is the udp receiver buffer.
 * the max allowed size to be sent from one client declare minBufSize bytes.
 * The module output bytes array.
 */
@NioPackage(OldVersionNames = "UDP_Server", name = "Module.Ethernet.UDP.Server", date = "2017", version = 1.0f)
@NioTools(Category = ToolsCategory.Connectivity, IconResource = "tools_icon_ethernet_udp_server_64", ToolsName = "Tools.Module.Ethernet.UDP.Server.Name")
@Voice(Matched = {"udp server", "server of udp"})
@AccessCategoryController(AccessCategories = {AccessCategory.ETHERNET_HANDLER}, PREFIX = "udp")
@AccessTypeController(AccessTypes = AccessType.SUBSCRIBE)
public class UDP_Server extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {

    // Trigger ids that the pin annotations below refer to.
    final static int TRIGGER_IN          = 100;
    final static int TRIGGER_OUT_RECEIVE = 200;

    static ModuleModel model = ModuleModel.MODULE;
    final static int   ICON  = R.drawable.tools_icon_ethernet_udp_server_64;
    final static int   NAME  = R.string.Tools_Module_Ethernet_UDP_Server_Name;
    private static int backgroundColor = 0xFF03A9F4;

    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", POSITION = Position.LEFT, Location = 2)
    char trig_in;

    @OutputTrigger(ID = TRIGGER_OUT_RECEIVE, Label = "TRIGGER_OUT", POSITION = Position.RIGHT, Location = 3)
    char trig_out;

    @InputPin(CLASS = Boolean.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.LEFT, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE)
    Boolean input_state = false;

    @OutputPin(CLASS = byte[].class, ID = 1, Label = "auto", Location = 1, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT,TAG = PortType.BYTE_ARRAY)
    byte[] byte_array;

    @OutputPin(CLASS = String.class, ID = 2, Label = "auto", Location = 2, PackingType = PackingType.SINGLE, POSITION = Position.RIGHT, TAG = PortType.STRING)
    String output_IP;

    // Port that each new subscription binds to; a changed value takes effect only on the next
    // subscription.
    @SettingValue(key = "port")
    @UI_NumberPicker(Pos = 1, Title = "Setting.Module.Ethernet.UDP.Server.port.Title")
    int port = 50005;

    // Receive buffer length; a larger datagram is cut to this many bytes, so a 2000-byte datagram
    // with the default 1280 arrives as 1280 bytes.
    @SettingValue(key = "buf-size")
    @UI_NumberPicker(Pos = 2, Title = "Setting.Module.Ethernet.UDP.Server.minBufSize.Title")
    int minBufSize = 1280;

    // Read by the receive loop on the io thread; false ends the loop at its next pass.
    volatile boolean status = true;
    Disposable disposableUdpData;
    // Sender address of each emitted array, keyed by array identity.
    final Map<byte[], String> senderByData = Collections.synchronizedMap(new WeakHashMap<byte[], String>());

    public UDP_Server(Context context, ClassItem clsItem) {
        super(context, model, clsItem);
        setRingColor(backgroundColor);
    }


    @Override
    protected void process(int source) {
        onSetProcessInput();

        if(input_state) {
            // Must be true before subscribing, or the new loop would exit at once.
            status = true;
            if(disposableUdpData != null){
                // Disposing runs the cancellable, which closes the old socket on this thread
                // before the new subscription binds the same port on the io thread.
                disposableUdpData.dispose();
            }
            disposableUdpData = observable.subscribe(new Consumer<byte[]>() {
                @Override
                public void accept(byte[] lbyte_array) throws Exception {
                    Log.v("UDP Server", "accept");
                    byte_array = lbyte_array;
                    // remove both fetches and drops the entry, so the map does not keep names for
                    // arrays already delivered; the result is null if no entry exists.
                    output_IP = senderByData.remove(lbyte_array);
                    onSetProcessOutput();

                    triggerNext();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }else {
            // Disposal closes the socket right away, and the false status also ends the loop if it
            // is between receives.
            status = false;
            if(disposableUdpData != null){
                disposableUdpData.dispose();
                disposableUdpData = null;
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

    @Override
    public void onStop() {
        status = false;
        if(disposableUdpData != null){
            disposableUdpData.dispose();
            disposableUdpData = null;
        }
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

    @Override
    public void onInitializeSettingUI(View inflatedView, LinearLayout rootView, boolean View_Only_Mode) {

    }

    // The create block runs once for each subscription, on an io thread, and each run owns its own
    // socket and buffer.
    Observable<byte[]> observable = Observable
            .create(new ObservableOnSubscribe<byte[]>() {

                // Never changed in the shown code, so the loop is ended only by status or
                // disposal.
                Boolean KeepAlive = true;
                @Override
                public void subscribe(final ObservableEmitter<byte[]> emitter) throws Exception {
                    DatagramSocket serverSocket = new DatagramSocket(port);
                    // Registered right after binding, so disposal closes the socket. That makes a
                    // blocked receive fail, and since the emitter is then disposed, no error is
                    // emitted.
                    emitter.setCancellable(getCancellable(serverSocket));
                    serverSocket.setSoTimeout(1000);


                    Log.v("UDP Server", "port = " + port);
                    Log.v("UDP Server", "serverSocket = " + serverSocket);
                    Log.v("UDP Server", "serverSocket.getPort() = " + serverSocket.getPort());

                    // Reused for every receive, which is why each datagram is copied into a new
                    // array of exactly its length before being emitted, for example 300 bytes into
                    // a 300-byte array.
                    byte[] buffer = new byte[minBufSize];

                    while (getStatus() && KeepAlive) {
                        if (emitter.isDisposed()) {
                            emitter.onComplete();
                            return;
                        }
                        Log.v("UDP Server", "status = " + getStatus());
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        try {
                            serverSocket.receive(packet);
                            byte[] dataBuf = new byte[packet.getLength()];
                            System.arraycopy(packet.getData(), packet.getOffset(), dataBuf, 0, packet.getLength());

                            // May do a reverse lookup that blocks this io thread, with the textual
                            // address as fallback. It is stored with its array before onNext so
                            // the consumer publishes it together with the data.
                            senderByData.put(dataBuf, packet.getAddress().getCanonicalHostName());
                            emitter.onNext(dataBuf);
                            System.out.println("RECEIVED  buffer size: " + packet.getData().length);
                            System.out.println("RECEIVED  length: " + packet.getLength());

                        } catch (SocketTimeoutException e) {
                            // Happens every second while no data arrives; the loop just goes
                            // around again.
                            e.printStackTrace();
                        } catch (Exception e) {
                            if(!emitter.isDisposed()){
                                // In RxJava 2, onError also disposes the emitter and its
                                // cancellable, so the socket is closed and the next pass returns.
                                emitter.onError(e);
                            }
                        }
                    }
                    // Reached only when status is false; completion is sent only if the subscriber
                    // is still attached.
                    serverSocket.disconnect();
                    serverSocket.close();

                    if(!emitter.isDisposed()){
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            ;

    // Closes the socket only if it is still open, so it does no harm after the loop has already
    // closed it.
    private static Cancellable getCancellable(final DatagramSocket udpSocket) {
        return new Cancellable() {
            @Override
            public void cancel() throws Exception {
                if(!udpSocket.isClosed()) {
                    udpSocket.close();
                }
            }
        };
    }

    // Not synchronized; the volatile field alone makes changes from the main thread visible to the
    // io thread.
    boolean getStatus() {
        return status;
    }


}
