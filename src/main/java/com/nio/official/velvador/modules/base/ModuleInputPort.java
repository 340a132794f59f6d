/*
 * Port module with one output pin whose data type and packing follow the input it is wired to. The
 * type is kept in mDataType and mPackingType when a route to the output changes, written onto
 * connector 1 by applyOutputType from the before-build hook, and reset to a single object when the
 * route is removed. Values are pushed in through setPortOutput, and process publishes the current
 * output and passes control on.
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
import com.nio.xcore.annotation.pin.OutputPin;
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

import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

@NioPackage(date = "2017", name = "PORT_IN", version = 1)
@NioTools(ToolsName = "Port In", Category = ToolsCategory.Basic, IconResource = "tools_icon_poert_in_64")
@Voice(Matched = {"Port In", "input port"})
public class ModuleInputPort extends Module implements ixRoute, ixSetting {

    private static final String TAG_LOG = "ModuleInputPort";
    private static ModuleModel model = ModuleModel.PORT;
    private static int ICON = R.drawable.tools_icon_poert_in_64;
    private static String NAME = "Port In";

    // Kept from onBackpanelViewCreated so later label edits can update the block; null until that
    // view exists.
    private PortBlock portBlock;

    @SettingValue(key = "name")
    @UI_Mini_TextInput(Title = "Port name", Hint = "Enter unique name for pin", Pos = 1)
    public String Name = "";

    @SettingValue(key = "tag")
    PortTypeInterface mDataType = PortType.OBJECT;

    @SettingValue(key = "type")
    PackingType mPackingType = PackingType.SINGLE;

    @OutputPin(ID = 1, CLASS = Object.class, POSITION = Position.RIGHT, Location = 1, Label = "OUT", PackingType = PackingType.SINGLE, TAG = PortType.OBJECT)
    Object port_output;

    // Reached only through getPortUid and setPortUid here; starts at 0.
    private int port_uid = 0;

    public ModuleInputPort(Context context, ClassItem config) {
        super(context, model, config);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // The block's label is taken from the persisted Name.
        setLabel(Name);
    }

    @Override
    public void onBackpanelActionBeforeBuildGUI(LinkedBlockingQueue<Connector> connectors) {
        // Writes the stored type onto output connector 1 before the block's GUI is built.
        applyOutputType();
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        setLabel(Name);
        updatePortBlock();
    }

    @Override
    public void onSettingActionHelp() {

    }

    // Ignores which connector called; publishes the current output, then calls triggerNext.
    @Override
    public void process(int connector_id) {
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract mView, View generated) {
        if (mView instanceof PortBlock) {
            portBlock = (PortBlock) mView;
            portBlock.setEditTextLabel(getLabel());
        }
    }

    @Override
    public void onInitializeSettingUI(View root, LinearLayout layout, boolean defaultTheme) {

    }

    @Override
    public void onBackpanelActionConnectPathToInputPin(Connector con_output, Connector con_input) {

    }

    // Adopts the connected input's tag and packing, and a null input resets them to OBJECT and
    // SINGLE. The block is refreshed only on a change: an input whose type already matches returns
    // early, while a disconnect always refreshes.
    @Override
    public void onBackpanelActionConnectPathToOutputPin(Connector con_output, Connector con_input) {
        if (con_input != null) {
            if (!(mDataType == con_input.getTAG() && mPackingType == con_input.getPackingType())) {
                mDataType = con_input.getTAG();
                mPackingType = con_input.getPackingType();
            } else return;
        } else {
            mDataType = PortType.OBJECT;
            mPackingType = PackingType.SINGLE;
        }
        refreshBlockViewInBackpanel();
    }

    private void applyOutputType() {
        Connector oconn = getOutputConnectorByID(1);
        if (oconn != null) {
            oconn.mTAG = mDataType;
            oconn.mPackingType = mPackingType;
        }
    }

    private void updatePortBlock() {
        if (portBlock == null) return;
        portBlock.setEditTextLabel(getLabel());
    }

    public int getPortUid() {
        return port_uid;
    }

    public void setPortUid(int port_uid) {
        this.port_uid = port_uid;
    }

    // Stores the value and publishes it through onSetProcessOutput, without calling triggerNext as
    // process does.
    public void setPortOutput(Object port_output) {
        this.port_output = port_output;
        onSetProcessOutput();
        Log.v("PORT_IN setOUTPUT", "output= " + this.port_output);
    }

    public PortTypeInterface getDataType() {
        return mDataType;
    }

    public void setDataType(PortTypeInterface mDataType) {
        this.mDataType = mDataType;
    }

}
