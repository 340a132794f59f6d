/*
 * Loads an applet file into an AppletRuntime, prepares and starts it, and exposes it as a view fed
 * by JSON input. The constructor prepares the runtime, numbers its ports and calls play. Any
 * exception during loading leaves the loader null, after which bindView and createView return
 * without doing anything. createView builds the front panel and hands it to the runtime. bindView
 * writes JSON values, matched by port label, into the input ports and then fires each trigger
 * input.
 */
package com.nio.official.velvador.modules.base;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.frontpanel.enums.FrontPanelLayoutType;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.core.frontpanel.layouts.FrontPanelLayout;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.xcore.Module;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.tags.PortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class InstanceView {
    private static final String TAG_LOG = "InstanceView";
    private ArrayList<ModuleInputPort> CONNECTOR_Trigger_Input;
    private ArrayList<ModuleInputPort> CONNECTOR_input;
    private Context context;
    private JsonObject jsonObject;
    private AppletRuntime mLOADER;
    private FrontPanel mFrontPanel;
    private File nio_file;

    /**
     * Returns null rather than an instance when the path is missing or is not a regular file.
     */
    public static InstanceView create(Context context, File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        return new InstanceView(context, file);
    }

    /**
     * This constructor does not check the file. With a null file, createLoader skips, sortPorts
     * throws on the absent loader, and the catch leaves mLOADER null.
     */
    public InstanceView(Context context, File nio_file) {
        this.context = context;
        this.nio_file = nio_file;
        initialize();
        // initialize() prints its exceptions and clears the loader if loading or port sorting
        // failed, so play() runs only after a successful load.
        if (this.mLOADER != null) {
            this.mLOADER.play();
        }
    }

    private void initialize() {
        Log.d(TAG_LOG, "nio_file= " + this.nio_file);
        try {
            // sortPorts needs the runtime that createLoader has prepared, so the loader must be
            // created first.
            createLoader();
            sortPorts();
        } catch (Exception e) {
            e.printStackTrace();
            this.mLOADER = null;
        }
    }

    /**
     * Only modules whose model is PORT are collected. A trigger input is kept in both input lists,
     * so it gets a value and is also fired by bindView.
     */
    private void sortPorts() {
        ArrayList<Module> map_ports = this.mLOADER.getRunnableProgramCore().map_ports;
        this.CONNECTOR_input = new ArrayList<>();
        ArrayList<ModuleOutputPort> outputPorts = new ArrayList<>();
        this.CONNECTOR_Trigger_Input = new ArrayList<>();
        for (Module module : map_ports) {
            if (module.getModel() == ModuleModel.PORT) {
                if (module instanceof ModuleInputPort) {
                    this.CONNECTOR_input.add((ModuleInputPort) module);
                    if (((ModuleInputPort) module).getDataType() == PortType.TRIGGER) {
                        this.CONNECTOR_Trigger_Input.add((ModuleInputPort) module);
                    }
                } else if (module instanceof ModuleOutputPort) {
                    outputPorts.add((ModuleOutputPort) module);
                }
            }
        }
        // Input ports are numbered first, output ports continue the sequence
        int i = 1;
        Iterator<ModuleInputPort> it = this.CONNECTOR_input.iterator();
        while (it.hasNext()) {
            it.next().setPortUid(i);
            i++;
        }
        // Example: two inputs and three outputs give the inputs UIDs 1 and 2 and the outputs 3, 4
        // and 5.
        Iterator<ModuleOutputPort> outputIt = outputPorts.iterator();
        while (outputIt.hasNext()) {
            outputIt.next().setPortUid(i);
            i++;
        }
    }

    /**
     * Conversion follows the port type. A JSON value of the wrong shape throws, and only that
     * port is skipped.
     */
    private void applyInputValues() {
        for (ModuleInputPort moduleInputPort : this.CONNECTOR_input) {
            try {
                // A label missing from the JSON yields null, and the port keeps its previous
                // output.
                JsonElement inputValue = getInputValue(moduleInputPort);
                Log.i(TAG_LOG, moduleInputPort.getLabel() + "  -->  onSetProcessInput = " + inputValue + "   Port Tag:" + moduleInputPort.getDataType());
                if (inputValue != null) {
                    if (moduleInputPort.getDataType() == PortType.STRING) {
                        moduleInputPort.setPortOutput(inputValue.getAsString());
                    } else if (moduleInputPort.getDataType() == PortType.NUMBER) {
                        moduleInputPort.setPortOutput(inputValue.getAsDouble());
                    } else if (moduleInputPort.getDataType() == PortType.BOOLEAN) {
                        moduleInputPort.setPortOutput(inputValue.getAsBoolean());
                    } else {
                        // Types other than STRING, NUMBER and BOOLEAN receive the raw JsonElement.
                        moduleInputPort.setPortOutput(inputValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private JsonElement getInputValue(ModuleInputPort moduleInputPort) {
        // bindView sets jsonObject right before applyInputValues calls this.
        return this.jsonObject.get(moduleInputPort.getLabel());
    }

    private void createLoader() {
        if (this.nio_file != null) {
            this.mLOADER = new AppletRuntime(this.nio_file, this.context, null);
            startLoader();
        }
    }

    private void startLoader() {
        if (this.mLOADER != null) {
            this.mLOADER.prepare();
        }
    }

    public void bindView(JsonObject jsonObject) {
        if (this.mLOADER == null) {
            return;
        }
        // A null loader means loading failed, so the method returns before touching the port
        // lists.
        Log.v(TAG_LOG, "BindView  mLOADER status: " + this.mLOADER.getStatus());
        Log.v(TAG_LOG, "BindView  mFrontPanel: " + this.mFrontPanel);
        Log.v(TAG_LOG, "BindView jsonObject= " + jsonObject);
        this.jsonObject = jsonObject;
        // Values are applied before any trigger fires, so triggered processing sees the new
        // inputs.
        applyInputValues();
        for (ModuleInputPort moduleInputPort : this.CONNECTOR_Trigger_Input) {
            // Triggers fire in the order sortPorts found them.
            moduleInputPort.process(1);
            Log.v(TAG_LOG, "RUN_PROCESS  port_trigger= " + moduleInputPort);
        }
    }

    public ViewGroup createView() {
        // Returns null when loading failed or the runtime has no applet format.
        if (this.mLOADER == null || this.mLOADER.mAppletFormat == null) {
            return null;
        }
        FrontPanelLayoutType frontPanelLayoutType = this.mLOADER.getAppletMeta().layoutType;
        this.mFrontPanel = FrontPanelFactory.create(this.mLOADER.mAppletFormat.getMotherFormat(), frontPanelLayoutType, this.context);
        // The runtime is wired to the panel's petitioner before run mode is switched on.
        this.mLOADER.initializeUi(this.mFrontPanel.getFrontPanelPetitioner());
        this.mFrontPanel.setRunMode(true);
        if (this.mFrontPanel instanceof FrontPanelLayout) {
            FrontPanelLayout frontPanelLayout = (FrontPanelLayout) this.mFrontPanel;
            Iterator<FrameInterface> it = frontPanelLayout.getMotherPage().getFrames().iterator();
            // Show only the first frame
            if (it.hasNext()) {
                FrameInterface next = it.next();
                // finishAddInLayout runs only when the mother page has at least one frame.
                this.mFrontPanel.finishAddInLayout();
                frontPanelLayout.getMotherPage().showInRunFrame(next, true);
            }
        }
        // The panel fills the parent's width and wraps its height. These params are replaced on
        // each call.
        this.mFrontPanel.getViewGroup().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this.mFrontPanel.getViewGroup();
    }
}
