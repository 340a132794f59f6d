/*
 * Static helpers that act on a Module: they place it in a back panel and build its block view,
 * wire and fire its output triggers, add pins and connectors, rebuild its routes, refresh its
 * front panel and setting UI, and resolve its localized labels. addModuleToBackpanel sets the
 * panel and unique id, lets an ixRoute module see its connectors, builds the block chosen by
 * createBackPanelViewFor, adds the view and posts the created callback. Output ports are keyed
 * 1024 above their port number in triggers, pins and connector ids; only some helpers add that
 * offset themselves. addModuleToBackpanel and both trigger-firing methods lock on
 * ModuleHelper.class.
 */
package com.nio.core.module2;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.mikepenz.iconics.IconicsDrawable;
import com.nio.core.backpanel.blocks.CircleBlock;
import com.nio.core.backpanel.blocks.CircularBlock;
import com.nio.core.backpanel.blocks.DataConverterBlock;
import com.nio.core.backpanel.blocks.FrameBlock;
import com.nio.core.backpanel.blocks.GroupBlock;
import com.nio.core.backpanel.blocks.LabelBlock;
import com.nio.core.backpanel.blocks.PortBlock;
import com.nio.core.backpanel.blocks.RectangleBlock;
import com.nio.core.backpanel.blocks.SimpleBlock;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.frontpanel.view.FrontPanelViewAbstract;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixRoute;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.trigger.EventNotifier;
import com.nio.xcore.trigger.InputTriggerPair;
import com.miretec.StringResolver;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Every member is static, and the log tag is the only field.
 */
public class ModuleHelper {
    /*module TAG*/
    private static final String TAG_LOG = "";

    /**
     * Called by addModuleToBackpanel after the unique id is set and before the block view is
     * built, so an ixRoute module can act on its connectors before the GUI is generated from them;
     * other modules are skipped.
     */
    private static void notifyRouteBeforeBuild(Module module) {
        if (module instanceof ixRoute) {
            ((ixRoute) module).onBackpanelActionBeforeBuildGUI(module.getConnectors());
        }
    }


    /**
     * Removes the module from the back panel and the front panel and clears its output triggers.
     */
    public static void removeModule(Module module) {
        // The panel is notified first, while the module is still registered and its view still
        // attached.
        module.getBackPanel().notifyModuleRemoved(module);
        // A module without a front panel skips the front panel step.
        if(module.getFrontpanel() != null)
            module.getFrontpanel().getFrontPanelPetitioner().RemoveModuleView(module);
        // Passes true here, while reassignPath passes false when it removes the module only to add
        // it again.
        module.getBackPanel().removeModule(module.getUUID(), module.getViewInBackpanel(), true);
        module.getBackPanel().hideMenu();
        // Clears the trigger wiring, so the removed module no longer calls doWork on the modules
        // it used to fire.
        module.clearOutputTriggers();
        android.util.Log.v("nio module", "Remove()");
    }


    /**
     * this method help module to add connectors_output triggers from third modules
     * however via this, any module could controller any module else
     *
     * @param eventNotifier
     * @param input_trigger_cid
     */
    public static void addOutputTrigger(Module module, EventNotifier eventNotifier, int input_trigger_cid, final int OutputTriggerUid) {
        android.util.Log.d("ADD_OUTPUT_TRIGGER", "UID_PORT_MASTER:  " + OutputTriggerUid);

        // Each output trigger uid maps to a list of (notifier, input connector uid) pairs. An
        // existing list is appended to, otherwise a one-element list is created. Duplicates are
        // not checked, so adding the same pair twice makes doWork run twice per firing.
        if (module.output_triggers.indexOfKey(OutputTriggerUid) >= 0) {
            module.output_triggers.get(OutputTriggerUid).add(new InputTriggerPair(eventNotifier, input_trigger_cid));
        } else {
            ArrayList<InputTriggerPair> inputTriggerPairs = new ArrayList<>();
            inputTriggerPairs.add(new InputTriggerPair(eventNotifier, input_trigger_cid));
            module.output_triggers.put(OutputTriggerUid, inputTriggerPairs);
        }
    }


    public static void triggerNext(Module module) {
        // Uses the same class lock as triggerNextByPort and addModuleToBackpanel, so firings from
        // different threads run one after another. doWork is called while the lock is held, and
        // Java monitors are reentrant, so a doWork that fires further modules on the same thread
        // does not block.
        synchronized (ModuleHelper.class) {
            Log.i(TAG_LOG, "TRIGGER_NEXT > module=" + module);
            Log.i(TAG_LOG, "TRIGGER_NEXT > module.Trigger_Outputs size : " + module.output_triggers.size());
            // Walks the keys by index, firing every registered output trigger whatever its port.
            for (int keyIndex = 0; keyIndex < module.output_triggers.size(); keyIndex++) {
                int inputTriggerUniqueId = module.output_triggers.keyAt(keyIndex);
                for (InputTriggerPair ittp : module.output_triggers.get(inputTriggerUniqueId)) {
                    // Each pair gets doWork(true, ...) with the input connector uid stored when it
                    // was wired.
                    ittp.getEventNotifier().doWork(true, ittp.getInput_trigger_connector_uid());
                }
            }
        }
    }


    /**
     * triggers the modules connected to the given output trigger port
     */
    public static void triggerNextByPort(Module module, int port_id_in_module) {
        synchronized (ModuleHelper.class) {
            Log.i(TAG_LOG, "TRIGGER_NEXT (UID_PORT_MASTER)> module=" + module);
            Log.i(TAG_LOG, "TRIGGER_NEXT (UID_PORT_MASTER)> -----runable START-----");

            // output ports are stored with an offset of 1024
            ArrayList<InputTriggerPair> triggerList = module.output_triggers.get(port_id_in_module + 1024);

            // A port with no registered triggers does nothing. For example, port 2 looks up key
            // 1026.
            if (triggerList != null) {
                for (InputTriggerPair ittp : triggerList) {
                    ittp.getEventNotifier().doWork(true, ittp.getInput_trigger_connector_uid());
                }
            }
        }
    }


    /**
     * onBackpanelViewCreating runs at once. onBackpanelViewCreated goes through the view's post
     * queue, so it runs on the UI thread after the caller has added the view to the panel.
     */
    public static void createBackpanelView(final Module module) {
        module.onBackpanelViewCreating();

        module.getViewInBackpanel().post(new Runnable() {
            @Override
            public void run() {
                module.onBackpanelViewCreated(module.getBackPanelView(), module.getViewInBackpanel());
            }
        });
    }


    /**
     * Adds the module to the back panel and gives it a new unique id there.
     *
     * @param module
     * @param backPanel          the panel the module is added to
     * @param placerUniqueNumber
     * @param pending
     * @return the module's view in the back panel, or null if none was created
     */
    public static synchronized View addModuleToBackpanel(android.content.Context context, Module module, final BackPanel backPanel, int placerUniqueNumber, Boolean pending) {
        // The static synchronized lock is ModuleHelper.class, the same lock the trigger methods
        // use, so a module cannot be added while triggers are firing.
        module.setBackPanel(backPanel);

        //Register User Unique ID
        module.setUUID(backPanel.getNewUID(placerUniqueNumber));
        // Must follow setUUID and come before the view is built.
        notifyRouteBeforeBuild(module);


        //creates GUI view
        BackPanelViewAbstract backPanelViewAbstract = ModuleHelper.createBackPanelViewFor(context, module);
        // generateView is expected to produce the view that getViewInBackpanel returns; the null
        // check below catches a block that created none.
        module.setBackPanelView(backPanelViewAbstract);
        backPanelViewAbstract.generateView();



        /*-------------------------------------------------------------------------- GUI --------------*/
        //add created View to backPanel
        if (module.getViewInBackpanel() == null) {
            Log.e(TAG_LOG, "ADD_GUI_to_BACK_PANEL  -> viewInBackpanel=null!!");
            return null;
        } else {
            // The module is stored as the view's tag; reassignPath relies on this tag to know the
            // view belongs to a module.
            module.getViewInBackpanel().setTag(module);
            // The layout size comes from the module's format.
            ViewGroup.LayoutParams params = backPanel.createLayoutParam(module.getModuleFormat());

            module.getViewInBackpanel().setLayoutParams(params);
            // The module is registered under its UUID before its view is attached, either at once
            // or through the panel's pending list.
            backPanel.addModule(module.getUUID(), module);
            if (pending)
                backPanel.addViewPending(module.getViewInBackpanel());
            else
                backPanel.addView(module.getViewInBackpanel());


            // Runs only after the view is attached, so the posted created callback sees a view
            // that is already in the panel.
            ModuleHelper.createBackpanelView(module);

            return module.getViewInBackpanel();
        }
        /*---------------------------------------------------------------------- END OF GUI ----------*/

    }


    /**
     * Chooses the block class from the module model and returns null for any model not listed.
     * Blocks differ in their texts: SIMPLE shows the last path segment twice, LABEL, PORT,
     * CONSTANT and FREE_VIEW show the label, DATA_CONVERTER shows the full tools name, and LABEL,
     * DATA_CONVERTER, CONSTANT and FREE_VIEW get no icon.
     */
    public static BackPanelViewAbstract createBackPanelViewFor(android.content.Context context, Module module) {
        ModuleModel moduleModel = module.getModel();

        String moduleTextToShow = lastPathSegment(module.getModuleToolsName());
        int ringColor = module.getRingColor();
        int parentWidth = module.BackPanel_View_Width;
        int parentHeight = module.BackPanel_View_Height;

        LinkedBlockingQueue<Connector> connectors = module.getConnectors();

        String labelText = module.getLabel();
        String moduleToolsName = module.getModuleToolsName();
        Drawable moduleIcon = module.getModuleIcon();

        if (moduleModel == ModuleModel.SIMPLE) {
            return new SimpleBlock(context, module, moduleTextToShow, moduleTextToShow, moduleIcon, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.MODULE || moduleModel == ModuleModel.INDICATOR || moduleModel == ModuleModel.STARTER) {
            return new CircleBlock(context, module, moduleTextToShow, labelText, moduleIcon, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.LABEL) {
            return new LabelBlock(context, module, labelText, labelText, null, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.PORT) {
            return new PortBlock(context, module, labelText, labelText, moduleIcon, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.DATA_CONVERTER) {
            return new DataConverterBlock(context, module, moduleToolsName, moduleToolsName, null, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.CONSTANT) {
            return new RectangleBlock(context, module, labelText, labelText, null, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.FREE_VIEW) {
            return new FrameBlock(context, module, labelText, labelText, null, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.GROUP) {
            return new GroupBlock(context, module, moduleTextToShow, labelText, moduleIcon, ringColor, parentWidth, parentHeight, connectors);
        } else if (moduleModel == ModuleModel.DEBUG) {
            return new CircularBlock(context, module, moduleTextToShow, labelText, moduleIcon, ringColor, parentWidth, parentHeight, connectors);
        }

        return null;
    }


    /**
     * Returns the text after the last '/'. For example, "a/b/c" gives "c". A string without '/' is
     * returned unchanged, and so is one ending in '/', such as "a/b/", because the start index
     * equals the length. The input must not be null.
     */
    private static String lastPathSegment(String threeLayerPath) {
        String moduleName = threeLayerPath;

        if (moduleName.contains("/")) {
            int iend = moduleName.lastIndexOf('/') + 1;
            if (iend < moduleName.length()) {
                moduleName = moduleName.substring(iend);
            }
        }
        return moduleName;
    }


    /**
     * Rebuilds the module's view in the back panel at its cached position and
     * re-attaches its connectors to the existing routes.
     *
     * @param module
     */
    public static void reassignPath(Module module) {
        if (module.getBackPanel() != null) {
            // The position is cached before removal and cleared at the end, so the rebuilt view
            // can be placed where the old one was.
            module.catchPosition();
            try {
                // Removes with false, unlike removeModule. Any exception is only printed, so the
                // re-add below is still tried.
                module.getBackPanel().removeModule(module.getUUID(), module.getViewInBackpanel(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Passes the module's current UUID to getNewUID as the placer number.
                addModuleToBackpanel(module.getContext(), module, module.getBackPanel(), module.getUUID(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Routes are relinked only when the re-add produced a view tagged with its module.
        if (module.getViewInBackpanel() != null && module.getViewInBackpanel().getTag() instanceof Module) {
            android.util.Log.v(TAG_LOG, "===================RE ASSIGN PATH=======================");

            android.util.Log.v(TAG_LOG, "Module : " + module);
            // The rebuilt view holds new Connector objects. Each descendant tagged with a
            // Connector replaces the old object in the panel's routes, matched by super unique id.
            for (android.view.View view : module.getBackPanel().getAllChildren(module.getViewInBackpanel())) {
                if (view.getTag() instanceof Connector) {
                    Connector portConnector = (Connector) view.getTag();
                    updateConnectorGroup(module.getBackPanel().getRoutes(), portConnector);
                }
            }
            // Routes are refreshed once, after all connectors have been swapped.
            module.getBackPanel().refreshRoutes();
            module.getBackPanel().setSelectedModule(module);
        }
        // The cached position is cleared even when the module had no back panel.
        module.resetCachedPosition();
    }


    /**
     * Confirms the settings and rebuilds the module's front panel UI.
     */
    public static void refreshFrontPanel(Module module) {
        // Settings are confirmed before the UI is rebuilt, so onCreateFrontpanelUI sees the
        // confirmed values.
        if (module instanceof ixSetting) {
            ((ixSetting) module).onSettingActionConfirm();
        }

        if (module.getFrontPanelView() != null && module.getFrontPanelView().getViewGroup() != null) {
            // Clears the children without asking for a layout pass; requestLayout follows once the
            // new UI is in place.
            module.getFrontPanelView().getViewGroup().removeAllViewsInLayout();

            // A module that is not ixUI is left with an empty view group.
            if (module instanceof ixUI) {
                ((ixUI) module).onCreateFrontpanelUI(module.getFrontPanelView().getViewGroup());
                module.getFrontPanelView().getView().setRotation(module.getUILayoutParam().rotation.floatValue());
            }

            module.getFrontPanelView().getViewGroup().requestLayout();
        }
        // Runs even when there is no front panel view; applyVisualParams then only logs and
        // returns.
        applyVisualParams(module, module.getFrontPanelView());
    }


    /**
     * Applies the module's visual parameters to its front panel view.
     *
     * @param module
     * @param fpva
     * @deprecated
     */
    @Deprecated
    public static void applyVisualParams(Module module, FrontPanelViewAbstract fpva) {
        if (fpva == null) {
            android.util.Log.v("NIO MODULE", "module ADD_PROPERTIS_SAME  tile_controller=null");
            return;
        }

        fpva.setBgColor(module.getVisualParamsNio().UI_BGColor);
        // Locked and printable are written back through their setters from their own fields, so
        // any side effects of the setters run again.
        module.getVisualParamsNio().setLocked(module.getVisualParamsNio().UI_Locked);
        module.getVisualParamsNio().setPrintable(module.getVisualParamsNio().UI_Printable);
        fpva.setElevation(module.getVisualParamsNio().UI_Elevation);
        fpva.setPadding(module.getVisualParamsNio().padding_left,
                module.getVisualParamsNio().padding_top,
                module.getVisualParamsNio().padding_right,
                module.getVisualParamsNio().padding_bottom);
    }


    public static void cancelSetting(Module module) {
        // Does nothing for modules that do not implement ixSetting, like the help and init hooks
        // below.
        if (module instanceof ixSetting)
            ((ixSetting) module).onSettingActionCancel();
    }

    public static void showSettingHelp(Module module) {
        if (module instanceof ixSetting)
            ((ixSetting) module).onSettingActionHelp();
    }

    /**
     * Lets the module build its own setting UI.
     *
     * @param settingRoot
     * @param container
     * @param isDefaultSetting
     */
    public static void initSettingUI(Module module, android.view.View settingRoot, LinearLayout container, boolean isDefaultSetting) {
        if (module instanceof ixSetting) {
            ((ixSetting) module).onInitializeSettingUI(settingRoot, container, isDefaultSetting);
        }
    }


    /**
     * Sets the value of the output pin and passes it on.
     * @param module
     * @param port_id
     * @param result
     */
    public static void setOutputPinValue(Module module, int port_id, Object result) {
        // port_id is used as the key as given, with no 1024 offset, so callers pass the full key.
        // A pin must exist under it. putData then passes the updated pin on.
        module.getOutputPins().get(port_id).Set_Value(result);
        module.putData(module.getOutputPins().get(port_id));
    }

    /**
     * Returns the value of the output pin of the given port, or null if there is no such pin.
     * @param module
     * @param port_id
     * @return
     */
    public static Object getOutputPinVal(Module module, int port_id) {

        // Adds the output offset: port 3 reads key 1027.
        if(module.getOutputPins().get(1024 + port_id) != null)
            return module.getOutputPins().get(1024 + port_id).Get_Value();
        else
            return null;
    }

    /**
     * Sets the address of the input pin, or else of the output pin, of the given port.
     *
     * @param module
     * @param port_id
     * @param address
     */
    public static void setPinAddress(Module module, int port_id, int address) {
        // Input pins are checked first, so if both maps hold port_id only the input pin gets the
        // address; if neither does, nothing happens.
        if (module.getInputPins().get(port_id) != null)
            module.getInputPins().get(port_id).Set_Address(address);
        else if (module.getOutputPins().get(port_id) != null)
            module.getOutputPins().get(port_id).Set_Address(address);
    }

    /**
     * Shows a dialog that the module is not supported.
     *
     * @param flag 1= module not supported
     */
    public static void showUnsupportedDialog(Module module, int flag, String message) {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(module.getContext());
        alertadd.setMessage(message);

        // Only flag 1 sets a title; any other flag shows the message without one.
        switch (flag) {
            case 1:
                alertadd.setTitle("Your device not supported " + module.getModuleToolsName() + " module.");
                break;
            default:
                break;
        }


        AlertDialog alert = alertadd.create();
        alert.show();

    }


    public static Connector getInputConnector(Module module, int port_order) {
        // Input connectors use the port order itself as their unique id, while output connectors
        // use port order + 1024.
        return findConnectorByUid(module, port_order);
    }

    public static Connector getOutputConnector(Module module, int port_order) {
        return findConnectorByUid(module, port_order + 1024);
    }


    /**
     * Linear scan that returns the first connector with that id, or null if there is none.
     */
    private static Connector findConnectorByUid(Module module, int connector_unique_id) {
        for (Connector connector : module.getConnectors()) {
            if (connector.getConnectorUniqueID() == connector_unique_id)
                return connector;
        }
        return null;
    }


    /**
     * Adds an input or output pin for the port and a connector for it to the module.
     *
     * @param direction
     * @param packingType
     * @param PortData          port type, OBJECT if null
     * @param port_order        uid
     * @param connectorPosition
     * @param priority
     * @param connector_label   the port type's title if null
     */
    public static Connector addConnector(Module module, PinDirection direction, PackingType packingType, PortTypeInterface PortData, final int port_order, Position connectorPosition, int priority, String connector_label) {

        // A null port type becomes OBJECT, and a null label becomes that type's title.
        PortTypeInterface portTypeTempoTemo = PortData == null ? PortType.OBJECT : PortData;
        connector_label = connector_label == null ? portTypeTempoTemo.getTitle() : connector_label;

        LinkedBlockingQueue<Connector> connectors;
        connectors = module.getConnectors();

        // The pin is keyed by port_order as given, so callers must include the 1024 offset for
        // outputs themselves. The connector below gets the same value as its unique id.
        if (direction == PinDirection.Input) {
            module.addInputPin(port_order, new Pin(connector_label, null));
        } else {
            module.addOutputPin(port_order, new Pin(connector_label, null));
        }

        ConnectorPosition connectorPos = new ConnectorPosition(connectorPosition, priority);
        Connector portConnector = new Connector(packingType, portTypeTempoTemo, connectorPos, direction, port_order, connector_label);

        // The connector is appended to the module's live connector queue, which
        // createBackPanelViewFor later hands to the block.
        connectors.add(portConnector);


        return portConnector;

    }


    /**
     * routes maps each output connector to the queue of input connectors wired to it. A rebuilt
     * connector takes the place of the stored one with the same super unique id and inherits its
     * group id. The result is true when a match was replaced and false when none was found.
     */
    public static Boolean updateConnectorGroup(AbstractMap<Connector, LinkedBlockingQueue<Connector>> routes, Connector connector) {
        if (connector.getPinDirection() == PinDirection.Output) {
            for (Map.Entry<Connector, LinkedBlockingQueue<Connector>> rout : routes.entrySet()) {
                Connector discord_port = rout.getKey();                       //output_Connector
                LinkedBlockingQueue<Connector> cables = rout.getValue();     //input_Connector List

                if (discord_port.getSuperUniqueID() == connector.getSuperUniqueID()) {
                    connector.setGroup_id(discord_port.getGroup_id());
                    // The method returns right after changing the map, so iteration never
                    // continues over the modified entry set.
                    routes.remove(discord_port);
                    routes.put(connector, cables);

                    return true;
                }
            }
        }
        else if (connector.getPinDirection() == PinDirection.Input) {
            for (Map.Entry<Connector, LinkedBlockingQueue<Connector>> rout : routes.entrySet()) {
                Connector discord_port = rout.getKey();                       //output_Connector
                LinkedBlockingQueue<Connector> cables = rout.getValue();     //input_Connector List
                for (Connector port : cables) {
                    if (port.getSuperUniqueID() == connector.getSuperUniqueID()) {
                        connector.setGroup_id(port.getGroup_id());
                        // The new input connector is removed and re-added, so it moves to the end
                        // of the queue.
                        cables.remove(port);
                        cables.add(connector);
                        // The same output key is removed and put back with its updated queue.
                        routes.remove(discord_port);
                        routes.put(discord_port, cables);

                        return true;
                    }
                }
            }
        } else {
            // Reached only for a direction that is neither Input nor Output.
            android.util.Log.e("UPDATE_ARRAY", "BackPanelHelperNOT FOND: " + connector.getSuperUniqueID());
        }

        return false;
    }


    /**
     * Generates an icon font drawable for using in modules.
     *
     * @param iconName name of the icon
     * @param color
     * @param size
     */
    public static Drawable createIconDrawable(Module module, String iconName, int color, int size) {
        // A null or empty name gives null without building anything.
        if (iconName == null || iconName.isEmpty())
            return null;


        // Any exception, such as an unknown icon name, is swallowed, and the method returns null.
        try {
            IconicsDrawable iconicsDrawable = new IconicsDrawable(module.getContext())
                    .icon(iconName)
                    .color(color).sizeDp(size);
            return iconicsDrawable != null ? iconicsDrawable.getCurrent() : null;
        } catch (Exception ignored) {
        }

        return null;
    }

    public static String getInputPinTitle(Module module, InputPin inputPin) {
        // The title getters differ only in the fixed mode number and the annotation field they
        // pass to buildLabel.
        return buildLabel(module, inputPin.Label(), 2, inputPin.ID());
    }

    public static String getOutputPinTitle(Module module, OutputPin outputPin) {
        return buildLabel(module, outputPin.Label(), 3, outputPin.ID());
    }

    public static String getInputTriggerTitle(Module module, InputTrigger it) {
        return buildLabel(module, it.Label(), 4, it.ID());
    }

    public static String getOutputTriggerTitle(Module module, OutputTrigger ot) {
        return buildLabel(module, ot.Label(), 5, ot.ID());
    }

    public static String getHelpPinNote(Module module, HelpPin helpPin, InputPin inputPin) {
        return buildLabel(module, helpPin.Note(), 6, inputPin.ID());
    }

    public static String getToolsName(Module module, NioTools nioTools) {
        return buildLabel(module, nioTools.ToolsName(), 10, 0);
    }

    /**
     * The module's class must carry a NioPackage annotation, whose name is passed with mClassItem
     * to StringResolver.
     */
    private static String buildLabel(Module module, String label, int detect_mode, int id) {
        return StringResolver.resolveLocalizedString(
                module.mClassItem,
                module.getClass().getAnnotation(NioPackage.class).name(),
                label,
                detect_mode,
                id
        );
    }
}
