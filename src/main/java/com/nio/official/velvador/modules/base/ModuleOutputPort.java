/*
 * Acts as an output port block: whatever arrives on its single input pin (ID 1) is handed to a
 * registered OnDataChangeListener wrapped in an EventObject, or reported as empty when the input
 * is null. The port's data tag and packing type start as OBJECT and SINGLE. They follow the
 * connector attached to the input pin, and are written back onto that connector before the back
 * panel GUI is built. The user-set Name becomes the module label, which is mirrored into the
 * PortBlock view once the back panel has created it.
 */
package com.nio.official.velvador.modules.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.core.backpanel.blocks.PortBlock;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixRoute;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.EventObject;
import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

@NioPackage(
        name = "PORT_OUT",
        date = "2017",
        version = 1.0f
)
@Voice(
        Matched = {
                "Port Out",
                "output port",
                "out port"
        }
)
@NioTools(
        ToolsName = "Port Out",
        Category = ToolsCategory.Basic,
        IconResource = "tools_icon_poert_out_64"
)
public class ModuleOutputPort extends Module implements ixRoute, ixSetting {

    private static final String TAG_LOG = "ModuleOutputPort";
    private final static ModuleModel model = ModuleModel.PORT;
    private final static int ICON = R.drawable.tools_icon_poert_out_64;
    // Saved under setting key "name" and copied into the module label on creation and again
    // whenever settings are confirmed.
    @SettingValue(key = "name")
    @UI_Mini_TextInput(Hint = "Enter unique name for pin", Title = "Port name", Pos = 1)
    public String Name = "";
    // tag
    @SettingValue(key = "tag")
    PortTypeInterface mTAG_PORT = PortType.OBJECT;
    // config packing type (object or Array)
    @SettingValue(key = "type")
    PackingType mPackingType = PackingType.SINGLE;
    // Receives the upstream value; ID 1 is the ID applyTagToInputConnector looks up, so the two
    // must stay equal.
    @InputPin(CLASS = Object.class, TAG = PortType.OBJECT, POSITION = Position.LEFT, Location = 1, PackingType = PackingType.SINGLE, Label = "IN", ID = 1)
    Object port_input;
    // unique id for each port
    private int port_uid = 0;

    private PortBlock portBlock;

    public ModuleOutputPort(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();

        // Keep setting label.
        // if module label was create from this class before, it will be replaced by next line.
        setLabel(Name);
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelViewAbstract, View view) {
        // Only a PortBlock view is kept; with any other view portBlock stays null and
        // refreshBlockLabel does nothing.
        if (!(backPanelViewAbstract instanceof PortBlock)) return;

        portBlock = (PortBlock) backPanelViewAbstract;

        portBlock.setEditTextLabel(getLabel());
    }

    @Override
    protected void process(int onInputID) {

        onSetProcessInput();

        // sendOutput drops null values, so for a null input the listener receives only onDataEmpty
        // below, never onDataChanged.
        sendOutput(port_input);

        // test for empty attach
        if (port_input == null) {
            notifyInputEmpty();
        }
    }

    @Override
    public void onSettingActionConfirm() {
        setLabel(Name);
        // The label is set before refreshing so the PortBlock edit text shows the newly confirmed
        // Name.
        refreshBlockLabel();
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onBackpanelActionConnectPathToInputPin(Connector connectorSelf, Connector connectorPeer) {
        Log.v(getClass().getSimpleName(), "BackpanelAction_ConnectPathToInputPin");

        if (connectorSelf != null) {
            // References are compared, so the port updates and redraws only when the connector's
            // tag or packing type differs from the stored pair; an identical pair returns early
            // and skips the refresh.
            if (mTAG_PORT != connectorSelf.getTAG() || mPackingType != connectorSelf.getPackingType()) {
                mTAG_PORT = connectorSelf.getTAG();
                mPackingType = connectorSelf.getPackingType();
            } else {
                return;
            }
        } else {
            // With no connector the port falls back to the same defaults its fields start with,
            // then redraws.
            mTAG_PORT = PortType.OBJECT;
            mPackingType = PackingType.SINGLE;
        }

        refreshBlockViewInBackpanel();
    }

    @Override
    public void onBackpanelActionConnectPathToOutputPin(Connector connectorSelf, Connector connectorPeer) {
    }

    @Override
    public void onBackpanelActionBeforeBuildGUI(LinkedBlockingQueue<Connector> readyQueue) {
        // Runs before the GUI is built so a tag and packing type restored from settings ("tag",
        // "type") are applied to the input connector.
        applyTagToInputConnector();
    }

    private void applyTagToInputConnector() {

        // ID 1 matches the @InputPin on port_input; if no connector with that ID exists, nothing
        // is changed.
        Connector connectorSelf = getInputConnectorByID(1);
        if (connectorSelf != null) {
            connectorSelf.mTAG = mTAG_PORT;
            connectorSelf.mPackingType = mPackingType;
        }
    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean defaultTheme) {

    }

    private void refreshBlockLabel() {

        if (portBlock == null) return;

        portBlock.setEditTextLabel(getLabel());
    }

    // port_uid is only stored and returned here; it stays 0 until a caller sets it.
    public int getPortUid() {
        return port_uid;
    }

    public void setPortUid(int port_uid) {
        this.port_uid = port_uid;
    }

    // === client side
    private OnDataChangeListener mOnEventListener;

    // Only one listener is held; a new call replaces the previous one, and passing null stops all
    // notifications.
    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.mOnEventListener = listener;
    }

    private void sendOutput(Object mainEvent) {

        if (mOnEventListener == null || mainEvent == null) return;

        // The received value becomes the event source, so listeners read it back with
        // EventObject.getSource().
        EventObject event = new EventObject(mainEvent);

        mOnEventListener.onDataChanged(event);
    }

    private void notifyInputEmpty() {

        if (mOnEventListener == null) return;

        mOnEventListener.onDataEmpty();
    }

    public PortTypeInterface getDataType() {
        return mTAG_PORT;
    }

    public void setDataType(PortTypeInterface mTAG_PORT) {
        this.mTAG_PORT = mTAG_PORT;
    }

    // Callbacks come from process, once per processed input: onDataChanged for non-null data,
    // onDataEmpty for null.
    public interface OnDataChangeListener {
        void onDataEmpty();

        void onDataChanged(EventObject event);
    }
}
