/*
 * A back-panel module bound to one front-panel frame, chosen from a spinner or restored from the
 * saved frame-id setting. setFrame does the binding: it copies the frame's name and color onto the
 * module, moves the lifecycle listener to the new frame and rebuilds the pins. The pins are a Show
 * trigger (ID 100) plus one trigger per frame section, numbered from 102 and mapped back to
 * sections through a SparseArray. process shows the frame for ID 100, otherwise the mapped
 * section, and then triggers the next module. Frames are found by ID only after onFrontPanelAdded
 * has seen a FrontPanelLayout.
 */
package com.nio.official.velvador.modules.base;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.nio.core.frontpanel.layouts.FrontPanelLayout;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.FrameLifecycleListener;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.LinkedField;
import com.nio.xcore.annotation.ui.UI_Spinner;
import com.nio.xcore.annotation.ui.UI_Spinner_ListResource;
import com.nio.xcore.annotation.ui.UI_TextView;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixFrontPanel;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

@NioPackage(date = "2017", name = "Module.FrontPanel.Frame.Properties", OldVersionNames = "FramePropertiesModule", version = 1.0f)
@NioTools(Category = ToolsCategory.UI, IconResource = "ic_icon_tools_ui_frame_propertis", ToolsName = "Frame properties")
@Voice(Matched = {"frame properties", "properties of frame"})
public class ModuleFrameProperties extends Module implements ixFrontPanel, ixSetting {
    private static final String TAG_LOG = "ModuleFrameProperties";
    private static final ModuleModel model = ModuleModel.MODULE;
    private static final int ICON = R.drawable.ic_icon_tools_ui_frame_propertis;
    // This is the bound frame. frameSelected holds the spinner value, and setFrame keeps the two
    // equal. The old frameSelected decides which frame loses the lifecycle listener.
    private FrameInterface frame;
    @UI_Spinner(KEY_LISTENER = 1, ListResource = 1, Pos = 1, Title = "Select frame")
    FrameInterface frameSelected;
    @LinkedField(KEY = 1)
    OnValueChangeListener onValueChange = new OnValueChangeListener() {

        @Override
        public void OnValueChange(Object obj) {
            // Spinner choices arrive here. Picking the frame already bound is ignored, which
            // avoids a pin rebuild.
            setFrameFromListener((FrameInterface) obj);
        }

        public void setFrameFromListener(FrameInterface frame) {
            if (ModuleFrameProperties.this.frame == frame) {
                Log.v(ModuleFrameProperties.TAG_LOG, "setFrame > return (Same frame)");
            } else {
                ModuleFrameProperties.this.setFrame(frame);
            }
        }
    };
    @UI_Spinner_ListResource(ListResource = 1)
    List<FrameInterface> frames_list = new ArrayList<>();
    @SettingValue(key = "frame-id")
    int frameID = -3;
    @UI_TextView(IconName = "gmd-label", Pos = 1, Title = "Current frame name")
    String frame_name = "";
    @InputTrigger(ID = 100, Label = "Show", Location = 1, POSITION = Position.LEFT)
    char trig_in;
    // Maps each section trigger's pin ID to its section. It is cleared and refilled on every
    // rebuildPins.
    private SparseArray<SectionInterface> sections = new SparseArray<>();

    public ModuleFrameProperties(Context context, ClassItem classItem) {
        super(context, model, classItem);
        Log.v(TAG_LOG, "Create module");
        setRingColor(-1499549);
        // No frame is bound yet, so only the pins from annotations are created here.
        rebuildPins();
    }

    @Override
    protected void process(int triggerId) {
        Log.v(TAG_LOG, "RUN_PROCESS > Trigger ID= " + triggerId);
        // The frame is resolved lazily from the saved ID the first time a trigger arrives.
        if (this.frame == null) {
            reloadFrame();
        }
        onSetProcessInput();
        // 100 is the ID of the Show pin declared on trig_in. With no bound frame, nothing is
        // shown.
        if (triggerId == 100) {
            if (this.frame != null) {
                ((FrontPanelLayout) this.frontpanel).getMotherPage().showInRunFrame(this.frame, false);
            }
        } else {
            // Other trigger IDs map to the section pins created in rebuildPins()
            SectionInterface sectionInterface = this.sections.get(triggerId);
            // IDs with no mapped section, for example after the frame changed, do nothing.
            if (sectionInterface != null) {
                sectionInterface.getFrameParent().replaceWithSection(sectionInterface, sectionInterface);
            }
        }
        // Outputs are set and the next module is triggered whichever branch ran.
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean defaultTheme) {
    }

    @Override
    public void onSettingActionHelp() {
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionConfirm() {
        // Confirming the settings re-resolves the frame from frameID.
        reloadFrame();
    }

    @Override
    public void onFrontPanelAdded(FrontPanel frontPanel) {
        Log.v(TAG_LOG, "ixFrontPanel > onFrontPanelAdded");
        // The list is cleared first so a repeated attach does not duplicate entries. A panel that
        // is not a FrontPanelLayout leaves it empty.
        this.frames_list.clear();
        if (frontPanel instanceof FrontPanelLayout) {
            this.frames_list.addAll(((FrontPanelLayout) frontPanel).getMotherPage().getFrames());
        }
        reloadFrame();
    }

    private void rebuildPins() {
        Log.v(TAG_LOG, "initialize pins > start");
        // Input pins are rebuilt from the annotations first, so pins for sections of a previous
        // frame are dropped.
        clearInputPins();
        AUTO_PIN_FROM_ANNOTATION();
        LinkedBlockingQueue<Connector> connectors = getConnectors();
        this.sections.clear();
        if (this.frame != null) {
            ConnectorPosition connectorPosition = new ConnectorPosition(Position.LEFT, 2);
            // A free-space connector takes slot 2 below the Show pin, which is declared at
            // location 1. Section pins therefore start at slot 3.
            connectors.add(new Connector(PortType.FREE_SPACE, connectorPosition, PinDirection.Input, -1, null));
            // One trigger pin per section, with IDs starting at 102
            int pinId = 102;
            int slot = 3;
            // Example: a frame with three sections yields pins 102, 103 and 104 at slots 3, 4 and
            // 5. Each pin is labelled with its section's SectionID.
            for (int index = 0; index < this.frame.getSections().size(); index++) {
                SectionInterface sectionInterface = this.frame.getSections().valueAt(index);
                String label = "" + sectionInterface.getSectionProperties().SectionID;
                addInputPin(pinId, new Pin(null, null));
                connectors.add(new Connector(PortType.TRIGGER, new ConnectorPosition(Position.LEFT, slot), PinDirection.Input, pinId, label));
                this.sections.put(pinId, sectionInterface);
                pinId++;
                slot++;
            }
        }
        Log.v(TAG_LOG, "initialize pins > end");
        setConnectors(connectors);
    }

    private void reloadFrame() {
        Log.v(TAG_LOG, "reload_find_frame");
        // frame becomes null when no frame matches. setFrame, and with it the pin rebuild, runs
        // only on a match.
        this.frame = findFrameById(this.frameID);
        if (this.frame != null) {
            setFrame(this.frame);
        }
    }

    // setFrame registers this listener on exactly one frame, the bound one. The Enable flag keeps
    // a callback from re-entering while the module reacts.
    private FrameLifecycleListener mFrameLifecycleInterface = new FrameLifecycleListener() {
        // Guards against re-entrant callbacks while reacting to a change
        boolean Enable = true;

        @Override
        public void onFrameAdded(FrameInterface frameInterface) {
            Log.v(ModuleFrameProperties.TAG_LOG, "mFrameLifecycleInterface > frame= " + frameInterface);
            if (this.Enable) {
                this.Enable = false;
                ModuleFrameProperties.this.injectRemove();
                this.Enable = true;
            }
        }

        @Override
        public void onFrameRemoved(FrameInterface frameInterface) {
            Log.v(ModuleFrameProperties.TAG_LOG, "onPropertiesChange > frame= " + frameInterface);
            if (this.Enable) {
                this.Enable = false;
                // A removal callback rebinds the module to the frame it reports.
                ModuleFrameProperties.this.setFrame(frameInterface);
                this.Enable = true;
            }
        }

        @Override
        public void onFrameChanged(FrameInterface frameInterface) {
            if (this.Enable) {
                this.Enable = false;
                ModuleFrameProperties.this.setFrame(frameInterface);
                this.Enable = true;
            }
        }
    };

    public void setFrame(FrameInterface frameInterface) {
        // frameInterface must not be null, since its ID and properties are read below.
        FrameInterface previousFrame = this.frameSelected;
        this.frameSelected = frameInterface;
        Log.v(TAG_LOG, "setFrame > frame= " + frameInterface);
        // The listener is removed only from a previous frame that differs from the new one. It is
        // added only when the frame changes, so selecting the same frame again does not register
        // it twice.
        if (!(previousFrame == null || previousFrame == frameInterface)) {
            previousFrame.removeLifecycleListener(this.mFrameLifecycleInterface);
        }
        this.frame = frameInterface;
        this.frameID = frameInterface.getFrameID();
        this.frame_name = frameInterface.getFrameProperties().NamePage;
        setLabel(this.frame_name);
        setRingColor(frameInterface.getFrameProperties().ColorIndicator);
        setModuleToolsName(this.frame_name);
        if (previousFrame != frameInterface) {
            frameInterface.addLifecycleListener(this.mFrameLifecycleInterface);
        }
        // Pins are rebuilt for the new frame's sections.
        reloadGui();
    }

    private void reloadGui() {
        Log.v(TAG_LOG, "RELOAD_GUI");
        try {
            // Failures in the rebuild or the back-panel refresh are printed and swallowed. The
            // frame fields set above stay updated.
            rebuildPins();
            refreshBlockViewInBackpanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FrameInterface findFrameById(int frameId) {
        // Returns the first frame with a matching ID. It returns null when the panel is not a
        // FrontPanelLayout or no frame matches.
        if (this.frontpanel instanceof FrontPanelLayout) {
            for (FrameInterface frameInterface : ((FrontPanelLayout) this.frontpanel).getMotherPage().getFrames()) {
                if (frameInterface.getFrameID() == frameId) {
                    return frameInterface;
                }
            }
        }
        return null;
    }
}
