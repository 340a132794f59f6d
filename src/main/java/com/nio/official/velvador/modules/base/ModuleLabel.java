/*
 * Pass-through module whose input pin 1 and output pin 2 share one type, held in mTAG_PORT and
 * mPackingType and written onto both connectors before the block is built. The type is taken from
 * whichever side is connected first, and process only hands control on. A text label, edited in
 * the settings panel, is shown on its LabelBlock.
 */
package com.nio.official.velvador.modules.base;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nio.core.backpanel.blocks.LabelBlock;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_EditText;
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

@NioPackage(date = "2017", name = "Label", version = 1)
@NioTools(ToolsName = "Label", Category = ToolsCategory.Basic, IconResource = "tools_icon_label_64")
@Voice(Matched = "label")
public class ModuleLabel extends Module implements ixRoute, ixSetting {

    private static ModuleModel model = ModuleModel.LABEL;
    private static int ICON = R.drawable.tools_icon_label_64;
    private static String NAME = "Label";

    /**
     * Created in onInitializeSettingUI and read in onSettingActionConfirm, which therefore needs
     * the settings UI to have been initialised first.
     */
    private EditText EditText_Module_Name;
    private LabelBlock labelBlock;

    @SettingValue(key = "lable", alternate = "lable")
    @UI_EditText(Title = "Label", Hint = "Enter a label", Pos = 1)
    String label = "label1";

    @SettingValue(key = "tag")
    PortTypeInterface mTAG_PORT = PortType.OBJECT;

    @SettingValue(key = "supertag", alternate = "supertag")
    PackingType mPackingType = PackingType.SINGLE;


    @InputPin(ID = 1, CLASS = Object.class, POSITION = Position.LEFT, Location = 1, Label = "IN", PackingType = PackingType.SINGLE, TAG = PortType.OBJECT)
    Object Input;

    @OutputPin(ID = 2, CLASS = Object.class, POSITION = Position.RIGHT, Location = 1, Label = "OUT", PackingType = PackingType.SINGLE, TAG = PortType.OBJECT)
    Object Output;

    /**
     * Last connector seen on each side; a non-null value on one side stops the other side's
     * connect hook from changing the shared type.
     */
    private Connector connected_OutputConnector = null;
    private Connector connected_InputConnector = null;

    public ModuleLabel(Context context, ClassItem config) {
        super(context, model, config);
    }

    @Override
    protected void process(int ID_CONTECTOR) {
        triggerNext();
    }


    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        setLabel(label);
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract mView, View generated) {
        if (!(mView instanceof LabelBlock)) return;
        labelBlock = (LabelBlock) mView;
        labelBlock.setLabelText(getLabel());
    }

    @Override
    public void onInitializeSettingUI(View root, LinearLayout layout, boolean defaultTheme) {
        EditText_Module_Name = new EditText(root.getContext());
        EditText_Module_Name.setText(getLabel());
        layout.addView(EditText_Module_Name);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {
        // Takes the text typed into the field from onInitializeSettingUI and stores it as the
        // persisted label before showing it.
        label = EditText_Module_Name.getText().toString();
        setLabel(label);
        updateLabelBlock();
    }

    @Override
    public void onSettingActionHelp() {

    }

    /**
     * Records the source feeding the input, set to null on disconnect. The type follows this
     * source only while no target is attached to the output: with the output already wired to a
     * target of tag A, connecting a source of tag B leaves the shared tag at A.
     */
    @Override
    public void onBackpanelActionConnectPathToInputPin(Connector con_output, Connector con_prv_input) {
        connected_OutputConnector = con_output;

        if (connected_InputConnector != null) return;

        if (con_output != null) {
            if (!(mTAG_PORT == con_output.getTAG() && mPackingType == con_output.getPackingType())) {
                mTAG_PORT = con_output.getTAG();
                mPackingType = con_output.getPackingType();
            } else return;
        } else {
            mTAG_PORT = PortType.OBJECT;
            mPackingType = PackingType.SINGLE;
        }
        refreshBlockViewInBackpanel();
    }

    /**
     * Mirror of the input hook: records the target and adopts its type only while no source feeds
     * the input; a null target resets to OBJECT and SINGLE, and a matching one returns without a
     * refresh.
     */
    @Override
    public void onBackpanelActionConnectPathToOutputPin(Connector con_prv_Output, Connector con_input) {
        connected_InputConnector = con_input;
        if (connected_OutputConnector != null) return;
        if (con_input != null) {
            if (!(mTAG_PORT == con_input.getTAG() && mPackingType == con_input.getPackingType())) {
                mTAG_PORT = con_input.getTAG();
                mPackingType = con_input.getPackingType();
            } else return;
        } else {
            mTAG_PORT = PortType.OBJECT;
            mPackingType = PackingType.SINGLE;
        }
        refreshBlockViewInBackpanel();
    }

    @Override
    public void onBackpanelActionBeforeBuildGUI(LinkedBlockingQueue<Connector> mConnectors) {
        applyConnectorTypes();
    }

    /**
     * Does nothing until the LabelBlock has been created.
     */
    private void updateLabelBlock() {
        if (labelBlock == null) return;
        labelBlock.setLabelText(getLabel());
    }

    /**
     * Applies the shared type to output 2 and input 1, so both pins carry the same tag and
     * packing.
     */
    private void applyConnectorTypes() {
        Connector oconn = getOutputConnectorByID(2);
        if (oconn != null) {
            oconn.mTAG = mTAG_PORT;
            oconn.mPackingType = mPackingType;
        }

        Connector oconn_2 = getInputConnectorByID(1);
        if (oconn_2 != null) {
            oconn_2.mTAG = mTAG_PORT;
            oconn_2.mPackingType = mPackingType;
        }
    }

}
