/*
 * Block module that embeds another applet and exposes it through an applet-instance output pin. On
 * creation and on settings confirmation it loads the selected file into the instance and rebuilds
 * its pins from the applet's port modules: each inner input port becomes a left connector and each
 * output port a right one, with UIDs counted from 200. During processing, data on the outer input
 * pins is pushed into the matching inner input ports; trigger 100 compiles the applet, fires
 * output trigger 110 and starts playback, and other trigger IDs are forwarded to the inner trigger
 * port with that UID. Inner output ports report back through listeners that write to the outer
 * output pins or fire the outer trigger.
 */
package com.nio.official.velvador.modules.sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nio.core.backpanel.blocks.view.CircleView;
import com.nio.official.velvador.modules.base.ModuleInputPort;
import com.nio.official.velvador.modules.base.ModuleOutputPort;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_AppletSelect;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixSubNio;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

@NioPackage(
        version = 1,
        date = "2018",
        name = "Module.Applet.Instance",
        OldVersionNames = {"Module.UI.Applet.Instance"}

)
@NioTools(
        ToolsName = "Applet instance",
        Category = ToolsCategory.Basic,
        IconResource = "ic_icon_tools_ui_applet_instance"
)
@Voice(Matched = "Applet Instance")
public class ModuleAppletInstance extends Module implements
        ixLifeCycle,
        ixSetting,
        ixSubNio {

    private static final String TAG_LOG = ModuleAppletInstance.class.getSimpleName();

    private final static ModuleModel model = ModuleModel.MODULE;
    private final static int ICON = R.drawable.ic_icon_tools_ui_applet_instance;


    private View GUI_Module;
    private CircleView circleView_bg;
    private ImageView imageView_center_icon;


    // reloadApplet passes this straight to loadAppletFile, where a null file leaves the instance
    // empty.
    @SettingValue(key = "applet")
    @UI_AppletSelect(Title = "Select nio file", ExtensionFilter = "nio", Pos = 1)
    EmbeddedAppletFile applet_file;

    // Trigger 100 is handled specially in process and starts loadApplet.
    @InputTrigger(ID = 100, Location = 1, POSITION = Position.LEFT, Label = "Load")
    char inTrigger_show;

    // Fired as trigger 110 by loadApplet before playback starts.
    @OutputTrigger(ID = 110, Location = 2, POSITION = Position.RIGHT, Label = "Ready")
    char out_trigger_opened;

    // Publishes the applet instance itself to connected modules.
    @OutputPin(CLASS = AppletInstanceInterface.class, TAG = PortType.APPLET_INSTANCE, ID = 1, Location = 1, POSITION = Position.RIGHT, Label = "Applet", PackingType = PackingType.SINGLE)
    AppletInstanceInterface mAppletInstance;


    // All three lists are replaced by initPins; CONNECTOR_Trigger_Input holds only the
    // trigger-typed ports that are also in CONNECTOR_input.
    private ArrayList<ModuleInputPort> CONNECTOR_input = new ArrayList<ModuleInputPort>();
    private ArrayList<ModuleOutputPort> CONNECTOR_output = new ArrayList<ModuleOutputPort>();
    private ArrayList<ModuleInputPort> CONNECTOR_Trigger_Input = new ArrayList<ModuleInputPort>();

    public ModuleAppletInstance(Context context, ClassItem classItem) {
        super(context, model, classItem);
        setRingColor(0xFF795548);
        // Created here so the lifecycle and pin code can call the instance before any file is
        // loaded.
        mAppletInstance = createAppletInstance();
    }


    // ----------------------Initialization--------------------------//

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        Log.v(TAG_LOG, "onModuleCreated");
        // Loads the saved file and rebuilds the pins as soon as the module exists.
        reloadApplet();

    }

    @Override
    public synchronized View addModuleToBackpanel(BackPanel bp, int requestedUid) {
        Log.v(TAG_LOG, "addModuleToBackpanel");
        return super.addModuleToBackpanel(bp, requestedUid);
    }

    @Override
    public void onBackpanelViewCreating() {
        Log.v(TAG_LOG, "onBackpanelViewCreating");
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract BVA, View blockView) {
        Log.v(TAG_LOG, "onBackpanelViewCreated");
        // These views are cached for refreshTitleAndIcon; until this runs GUI_Module is null and
        // the refresh does nothing.
        GUI_Module = blockView;
        circleView_bg = blockView.findViewById(R.id.circleView_bg);
        imageView_center_icon = blockView.findViewById(R.id.imageView_center_icon);
        refreshTitleAndIcon();
    }


    //--------------------------Service Ready --------------------------------//

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
        try {
            // Each inner input port reads the outer pin with its own UID, assigned in initPins;
            // ports whose pin has no data are left untouched.
            for (ModuleInputPort ins : CONNECTOR_input) {
                Pin in_Pin = getInputPin(ins.getPortUid());
                Object data = getData(in_Pin);
                if (data == null) continue;
                in_Pin.Set_Value(data);

                Log.i(TAG_LOG, "-->onSetProcessInput : " + data);

                ins.setPortOutput(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }

    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        Log.v(TAG_LOG, "UID_TRIGGER_MASTER:" + UID_TRIGGER_MASTER);
        onSetProcessInput();

        // Any other positive UID is matched against inner trigger ports; since UIDs are counted
        // from 200 across the input list, UID 201 reaches the second input port only if that port
        // is trigger-typed. Zero or negative UIDs forward nothing.
        if (UID_TRIGGER_MASTER == 100) {
            loadApplet();
        } else if (UID_TRIGGER_MASTER > 0) {
            for (ModuleInputPort inPorts : CONNECTOR_Trigger_Input) {
                if (inPorts.getPortUid() == UID_TRIGGER_MASTER) {
                    inPorts.process(UID_TRIGGER_MASTER);
                }
            }
        }
    }

    //--------------------------Service --------------------------------//

    @Override
    public void onInitializeSettingUI(View view, LinearLayout setting_view, boolean change_style) {
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionConfirm() {
        Log.v(TAG_LOG, "Setting_Action_Confirm");
        // Reloads first, then redraws the block so it shows the new pins, title and icon.
        reloadApplet();
        refreshBlockViewInBackpanel();
    }

    @Override
    public void onSettingActionHelp() {
    }


    @Override
    public void onParentCompile() {
        // Only compiles; playback starts later through the Load trigger.
        if (mAppletInstance != null) mAppletInstance.compile();
    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
        // Forwarded without a check; the instance itself ignores pause and stop when no applet is
        // loaded.
        mAppletInstance.pause();

    }

    @Override
    public void onStop() {
        mAppletInstance.stop();
    }


    //-----------------------------------------------------//
    private void reloadApplet() {
        Log.d(TAG_LOG, "reloadNio > AppletFile: " + applet_file);
        try {
            // Exceptions during loading or pin rebuilding are printed and swallowed, leaving the
            // pins as they were when the failure happened.
            mAppletInstance.loadAppletFile(applet_file);
            initPins();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initPins() {
        Log.v(TAG_LOG, "initPins");
        // Ports are read from the freshly loaded applet before the current pins are cleared and
        // rebuilt.
        ArrayList<Module> inside_ports = mAppletInstance.getPorts();
        clearInputPins();
        clearOutputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> temp_CONNECTOR = getConnectors();

        // Init Port instance
        // reset all array

        CONNECTOR_input = new ArrayList<ModuleInputPort>();
        CONNECTOR_output = new ArrayList<ModuleOutputPort>();
        CONNECTOR_Trigger_Input = new ArrayList<ModuleInputPort>();


        // find port ports input and output;

        for (Module module : inside_ports) {
            Log.v(TAG_LOG, "init_PINs > Add Pin > port = " + module);
            // Only PORT-model modules count; a trigger-typed input port goes into both input
            // lists, so it gets a pin and can also receive forwarded triggers.
            if (module.getModel() == ModuleModel.PORT) {
                if (module instanceof ModuleInputPort) {
                    Log.v(TAG_LOG, "init_PINs > Add new to CONNECTOR_input");
                    CONNECTOR_input.add((ModuleInputPort) module);
                    PortTypeInterface tag = ((ModuleInputPort) module).getDataType();
                    if (tag == PortType.TRIGGER) {
                        Log.v(TAG_LOG, "init_PINs > Add new to CONNECTOR_Trigger_Input");
                        CONNECTOR_Trigger_Input.add((ModuleInputPort) module);
                    }
                } else if (module instanceof ModuleOutputPort) {
                    Log.v(TAG_LOG, "init_PINs > Add new to CONNECTOR_output");
                    CONNECTOR_output.add((ModuleOutputPort) module);
                }
            }
        }

        // define ports connector and update connectors array

        int port_count = 200;
        // One counter gives UIDs to inputs and then outputs, while slots start after the annotated
        // pins (left slot 1 used by Load, right slots 1 and 2 by Applet and Ready). With two
        // inputs and one output: inputs get 200 and 201 at left slots 2 and 3, and the output gets
        // 202 at right slot 3.
        int layout_input = 2;
        int layout_output = 3;

        // define Port Input Connectors
        Log.v(TAG_LOG, "init_PINs > CONNECTOR_input size = " + CONNECTOR_input.size());
        for (ModuleInputPort port : CONNECTOR_input) {
            port.setPortUid(port_count);
            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, layout_input);
            Connector connector = new Connector(port.getDataType(), connectorPosition, PinDirection.Input, port.getPortUid(), port.getLabel());
            temp_CONNECTOR.add(connector);
            Log.v(TAG_LOG, "init_PINs > Add port_in > connector = " + connector);
            Log.v(TAG_LOG, "init_PINs > Add port_in > connector TAG= " + port.getDataType());
            port_count++;
            layout_input++;
        }
        // define Port Output Connectors
        Log.v(TAG_LOG, "init_PINs > CONNECTOR_output size = " + CONNECTOR_output.size());
        for (ModuleOutputPort port : CONNECTOR_output) {
            port.setPortUid(port_count);
            ConnectorPosition connectorPosition = new ConnectorPosition(Position.RIGHT, layout_output);
            Connector connector = new Connector(port.getDataType(), connectorPosition, PinDirection.Output, port.getPortUid(), port.getLabel());
            temp_CONNECTOR.add(connector);
            Log.v(TAG_LOG, "init_PINs > Add port_out > connector = " + connector);
            Log.v(TAG_LOG, "init_PINs > Add port_out > connector TAG = " + port.getDataType());

            port_count++;
            layout_output++;
        }

        //define PINs data for main module

        for (ModuleInputPort port : CONNECTOR_input) {
            // Each port gets an outer pin keyed by its UID with a placeholder value; these UIDs
            // are what onSetProcessInput, process and startPlayback match on.
            addInputPin(port.getPortUid(), new Pin(new Object(), null));
        }
        for (ModuleOutputPort port : CONNECTOR_output) {
            addOutputPin(port.getPortUid(), new Pin(new Object(), null));
        }
        Log.v(TAG_LOG, "init_PINs >  connector size = " + temp_CONNECTOR.size());
        // Publishes the combined queue of annotated and port connectors.
        setConnectors(temp_CONNECTOR);
    }


    private void refreshTitleAndIcon() {
        // Does nothing until the block view exists and an applet is loaded; the title is set even
        // when no icon is available.
        if (GUI_Module == null || mAppletInstance == null || !mAppletInstance.hasApplet())
            return;
        String title = mAppletInstance.getTitle();
        Bitmap icon = scaleIcon(mAppletInstance.getAppletIcon());
        if (circleView_bg == null) return;
        circleView_bg.setTitleText(title);
        if (imageView_center_icon != null && icon != null)
            imageView_center_icon.setImageBitmap(icon);
    }

    private Bitmap scaleIcon(Bitmap icon) {
        if (icon == null) return null;
        // The icon is bounded to a third of each block dimension, and min keeps the aspect ratio.
        // For a 120×150 block and a 200×100 icon, the bounds are 40 by 50, the ratios are 0.2 and
        // 0.5, and the result is 40×20.
        int padding = BackPanel_View_Height / 3;
        int targetWidth = BackPanel_View_Width / 3;

        int iconWidth = targetWidth;
        int iconHeight = padding;
        float wRatio = (float) iconWidth / icon.getWidth();
        float hRatio = (float) iconHeight / icon.getHeight();
        float ratio = Math.min(wRatio, hRatio);
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // The filter flag smooths the scaled bitmap.
        icon = Bitmap.createBitmap(icon, 0, 0,
                icon.getWidth(), icon.getHeight(), matrix, true);
        return icon;
    }

    private void startPlayback() {
        for (ModuleOutputPort port : CONNECTOR_output) {
            // Non-trigger data is copied into the outer output pin with the port's UID and sent on
            // with putData; a missing pin logs an error and drops the value. Trigger-typed ports
            // instead fire the outer trigger with their UID when onDataEmpty is called.
            port.setOnDataChangeListener(new ModuleOutputPort.OnDataChangeListener() {
                @Override
                public void onDataChanged(EventObject object) {
                    if (port.getDataType() != PortType.TRIGGER) {
                        if (getOutputPin(port.getPortUid()) == null) {
                            Log.e(TAG_LOG, "RUNNING -> have error");
                            return;
                        }
                        getOutputPin(port.getPortUid()).Set_Value(object.getSource());
                        putData(getOutputPin(port.getPortUid()));
                    }
                }

                @Override
                public void onDataEmpty() {
                    if (port.getDataType() == PortType.TRIGGER) {
                        triggerNext(port.getPortUid());
                    }
                }
            });
        }
        Log.v(TAG_LOG, "mAppletInstance.Play()");
        // Listeners are installed before play, so output produced once playback starts reaches the
        // outer pins.
        mAppletInstance.play();
    }

    private void loadApplet() {
        Log.v(TAG_LOG, "LoadApplet");
        // Order is compile, process outputs, fire Ready (110), then start playback, so Ready fires
        // before the applet plays.
        mAppletInstance.compile();
        onSetProcessOutput();
        triggerNext(110);
        Log.v(TAG_LOG, "LoadApplet:" + mAppletInstance);
        startPlayback();
    }


}
