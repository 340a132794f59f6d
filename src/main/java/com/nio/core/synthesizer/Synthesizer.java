/*
 * Turns a graph of module connections into a runnable program by giving each data wire an integer
 * address in a shared data map held by SynthesizerContext. synthesize first walks all modules to
 * clear their output triggers, compile nested sub-programs, and register ports, access annotations
 * and one address per distinct label name. It then walks each output connector with its queue of
 * input connectors, picks an address, sets pin addresses or trigger links, and records label
 * trigger endpoints. A final pass links trigger sources that feed a label to the trigger inputs
 * fed by that same label name. The context is reset at the start, so each call rebuilds it from
 * scratch.
 */
package com.nio.core.synthesizer;

import android.util.SparseArray;

import com.nio.core.loger.LogCategory;
import com.nio.core.loger.LogRecord;
import com.nio.core.module2.ModuleHelper;
import com.nio.official.velvador.modules.base.ModuleInputPort;
import com.nio.official.velvador.modules.base.ModuleOutputPort;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.AutoTriggerOnInputDataChange;
import com.nio.xcore.annotation.access.AccessCategoryController;
import com.nio.xcore.annotation.access.AccessTypeController;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixSubNio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class Synthesizer {
    private static final String TAG_LOG = Synthesizer.class.getSimpleName();

    /**
     * Every module a connector refers to is looked up in moduleList by its module ID; connectors
     * whose modules are missing are logged and skipped rather than stopping the run.
     */
    public static void synthesize(ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> Connector_LinkedBlockingQueue_map, SparseArray<Module> moduleList, SynthesizerContext runnableProgramCore) {
        runnableProgramCore.reset();
        LogRecord.info(LogCategory.CORE,TAG_LOG, "Start Synthesizer!");
        // Addresses are consecutive integers starting at 11, handed first to label names and then
        // to connections.
        int key = 10; // addresses are assigned above 10

        for (int i = 0; i < moduleList.size(); i++) { // prepare modules and register labels, ports and access controllers
            int mKey = moduleList.keyAt(i);
            Module currentModule = moduleList.get(mKey);
            if (currentModule != null) {
                // Output triggers are cleared first so the triggers added below start from an
                // empty set.
                currentModule.clearOutputTriggers();

                compileSubNio(currentModule);
                registerPort(currentModule, runnableProgramCore);
                registerAccessControllers(currentModule, runnableProgramCore);
                // The running key is passed through so each new label name takes the next integer;
                // after this loop key is the highest label address, which keeps connection
                // addresses above all label addresses.
                key = registerLabelAddress(currentModule, runnableProgramCore, key);
                currentModule.setRunnableProgramCore(runnableProgramCore);
            } else {
                LogRecord.error(LogCategory.CORE,TAG_LOG, "Error in Load Module! Module is null! key:" + mKey);
            }
        }

        LogRecord.info(LogCategory.CORE,TAG_LOG, "Clear master data map.");
        // Label entries leave the map here, but map_labels keeps their numbers and key is not
        // rewound, so connection addresses still start above them.
        runnableProgramCore.master_data_map.clear();

        for (Map.Entry<Connector, LinkedBlockingQueue<Connector>> entry : Connector_LinkedBlockingQueue_map.entrySet()) {
            // Each connection provisionally takes the next address and reserves it with a null
            // value; when the source module is missing the address stays used and the loop moves
            // on.
            key++;
            LogRecord.debug(LogCategory.CORE,TAG_LOG, "New address:" + key);

            runnableProgramCore.master_data_map.put(key, null);

            LinkedBlockingQueue<Connector> inputs = new LinkedBlockingQueue<>();
            // The queue is copied so that merging it into map_label_inputs below never appends to
            // the caller's own queue.
            inputs.addAll(entry.getValue());

            Connector output = entry.getKey();
            LogRecord.debug(LogCategory.CORE, TAG_LOG, "output_connector > module ID=" + output.getModuleID());
            Module sourceModule = moduleList.get(output.getModuleID());
            LogRecord.debug(LogCategory.CORE, TAG_LOG, "module of output connector" + sourceModule);

            if (sourceModule == null) {
                LogRecord.error(LogCategory.CORE,TAG_LOG, "output module is null!");
                continue;
            }


            int tempKeyToAssign = key;

            // A label source uses the address of its label name, so every wire leaving any label
            // module with that name reads the same slot.
            if (sourceModule.getModel() == ModuleModel.LABEL) {
                String lable = sourceModule.getLabel();

                if (runnableProgramCore.map_labels.containsKey(lable)) {
                    tempKeyToAssign = runnableProgramCore.map_labels.get(lable);
                    LogRecord.debug(LogCategory.CORE,TAG_LOG, "(I) Change Address To:" + tempKeyToAssign);
                }

                // Only the first input's tag is checked; when it is a trigger, the whole queue is
                // recorded as trigger inputs fed by this label, merged with queues from other
                // label modules of the same name.
                if (inputs.size() > 0 && inputs.peek().getTAG() == PortType.TRIGGER) {
                    if (runnableProgramCore.map_label_inputs.get(lable) != null) {
                        runnableProgramCore.map_label_inputs.get(lable).addAll(inputs);
                    } else
                        runnableProgramCore.map_label_inputs.put(lable, inputs);
                }
            }

            for (Connector input : inputs) {
                Module destinationModule = moduleList.get(input.getModuleID());
                if (destinationModule == null) {
                    LogRecord.error(LogCategory.CORE,TAG_LOG, "input_class is null!");
                    continue;
                }

                connectPorts(destinationModule, input.getTAG(),
                        sourceModule, output.getTAG());


                // A label destination also overrides the address, so data written into a label and
                // read out of it meet at one slot; if several destinations are labels, the last
                // one scanned decides.
                if (destinationModule.getModel() == ModuleModel.LABEL) {
                    String lable = destinationModule.getLabel();

                    if (runnableProgramCore.map_labels.containsKey(lable)) {
                        tempKeyToAssign = runnableProgramCore.map_labels.get(lable);
                        LogRecord.debug(LogCategory.CORE, TAG_LOG, "(II) Change Address To:" + tempKeyToAssign);
                    }

                    // Only one trigger source per label name is kept, since a later connection
                    // into the same label replaces the stored one.
                    if (output.getTAG() == PortType.TRIGGER)
                        runnableProgramCore.map_label_outputs.put(lable, output);
                }
            }

            // Listeners are registered in a separate pass because tempKeyToAssign can still change
            // while inputs are scanned, and every destination must be registered under the final
            // address.
            for (Connector input : inputs) {
                Module destinationModule = moduleList.get(input.getModuleID());
                if(destinationModule == null) continue;
                registerDataChangeListener(destinationModule, runnableProgramCore, tempKeyToAssign);
            }

            // Data wires: the source pin and every destination pin get the same address, so a
            // value the source stores there is read by all destinations.
            if (output.getTAG() != PortType.TRIGGER) {
                ModuleHelper.setPinAddress(sourceModule ,output.getConnectorUniqueID() , tempKeyToAssign);
                for (Connector input : inputs) {
                    Module destinationModule = moduleList.get(input.getModuleID());
                    if(destinationModule == null) {
                        LogRecord.error(LogCategory.CORE,TAG_LOG, "CONFIG ADDRESS MAP input_class is null! TAG:" + output.getTAG());
                        continue;
                    }

                    // An input port module feeding a trigger input also fires that trigger
                    // directly, besides sharing the data address.
                    if (input.getTAG() == PortType.TRIGGER &&  sourceModule instanceof ModuleInputPort)
                        ModuleHelper.addOutputTrigger(sourceModule,destinationModule.getInputTrigger(),input.getConnectorUniqueID(),output.getConnectorUniqueID());

                    LogRecord.error(LogCategory.CORE,TAG_LOG, String.format("%s -> %s%n",
                            sourceModule.getUUID() + "(" + output.getConnectorUniqueID() + ")",
                            destinationModule.getUUID() + "(" + input.getConnectorUniqueID() + ")"));

                    destinationModule.assignAddressToPin(input.getConnectorUniqueID(), tempKeyToAssign);
                }
            } else if (output.getTAG() == PortType.TRIGGER) {
                for (Connector input : inputs) {
                    Module destinationModule = moduleList.get(input.getModuleID());
                    if(destinationModule == null) {
                        LogRecord.error(LogCategory.CORE,TAG_LOG, "CONFIG ADDRESS MAP input_class is null! TAG:" + output.getTAG());
                        continue;
                    }
                    ModuleHelper.addOutputTrigger(sourceModule,destinationModule.getInputTrigger(),input.getConnectorUniqueID(),output.getConnectorUniqueID());
                }
            }

            // Example: labels took 11 and 12, so key is 12; this connection took 13 but leads into
            // label address 11, so key drops back to 12 and the next connection takes 13 again,
            // leaving no gap.
            if (tempKeyToAssign != key) // dont increment key if we rewrite the address!
                key--;
        }

        LogRecord.debug(LogCategory.CORE,TAG_LOG, "MAP: " + runnableProgramCore.master_data_map.toString());
        LogRecord.debug(LogCategory.CORE,TAG_LOG, "LABEL_TRIGGER_BLOCKs_OUTPUT.size():" + runnableProgramCore.map_label_outputs.size());
        LogRecord.debug(LogCategory.CORE,TAG_LOG, "LABEL_TRIGGER_BLOCKs_INPUTS.size():" + runnableProgramCore.map_label_inputs.size());

        // connect trigger outputs of labels with trigger inputs of the same label
        for (Map.Entry<String, Connector> x : runnableProgramCore.map_label_outputs.entrySet()) {
            // For each label name with both a recorded trigger source and trigger inputs, the
            // source is linked to every input, so a trigger sent into a label reaches all modules
            // wired out of any label with that name.
            String label = x.getKey();
            Connector from = x.getValue();
            if (runnableProgramCore.map_label_inputs.containsKey(label)) {
                Module sourceModule = moduleList.get(from.getModuleID());
                for (Connector input : runnableProgramCore.map_label_inputs.get(label)) {

                    Module destinationModule = moduleList.get(input.getModuleID());

                    if(destinationModule == null) continue;
                    ModuleHelper.addOutputTrigger(sourceModule,destinationModule.getInputTrigger(),input.getConnectorUniqueID(),from.getConnectorUniqueID());
                }
            }
        }
    }

    /**
     * Port modules take their data type from the other end of the wire: an output port adopts the
     * source tag and an input port adopts the destination tag; other modules are left unchanged.
     */
    private static void connectPorts(Module destinationModule, PortTypeInterface destination_port_tag, Module sourceModule, PortTypeInterface source_port_tag) {
        if(destinationModule instanceof ModuleOutputPort)
            ((ModuleOutputPort) destinationModule).setDataType(source_port_tag);

        if (sourceModule instanceof ModuleInputPort)
            ((ModuleInputPort) sourceModule).setDataType(destination_port_tag);
    }

    /**
     * Runs onParentCompile on nested sub-program modules; it is called before the same module's
     * port, access and label registration.
     */
    private static void compileSubNio(Module currentModule) {
        if (currentModule instanceof ixSubNio) {
            ixSubNio x = (ixSubNio) currentModule;
            x.onParentCompile();
        }
    }



    /**
     * Returns key unchanged for non-label modules and for label names already seen, so duplicate
     * names share one address; otherwise the next integer is taken and reserved in both maps.
     */
    private static int registerLabelAddress(Module currentModule, SynthesizerContext runnableProgramCore, int key) {
        if (currentModule.getModel() == ModuleModel.LABEL) {
            String label = currentModule.getLabel();
            if (!runnableProgramCore.map_labels.containsKey(label)) {
                key += 1;
                runnableProgramCore.map_labels.put(label, key);
                runnableProgramCore.master_data_map.put(key, null);
            }
        }
        return key;
    }

    /**
     * Only data converters, ports and classes marked AutoTriggerOnInputDataChange are listened to;
     * indexOfKey below zero means no list exists yet for the address, and a module reached twice
     * at one address is added twice.
     */
    private static void registerDataChangeListener(Module currentModule, SynthesizerContext runnableProgramCore, int address) {
        if(currentModule.getModel() == ModuleModel.DATA_CONVERTER || currentModule.getModel() == ModuleModel.PORT ||
                 currentModule.getClass().getAnnotation(AutoTriggerOnInputDataChange.class) != null){
            if (runnableProgramCore.map_data_change_listener_modules.indexOfKey(address) < 0) {
                List<Module> listeners = new ArrayList<>();
                listeners.add(currentModule);
                runnableProgramCore.map_data_change_listener_modules.put(address, listeners);
            } else
                runnableProgramCore.map_data_change_listener_modules.get(address).add(currentModule);

        }
    }

    private static void registerPort(Module currentModule, SynthesizerContext runnableProgramCore) {
        if (currentModule.getModel() == ModuleModel.PORT)
            runnableProgramCore.map_ports.add(currentModule);
    }

    /**
     * Reads both access annotations from the module's runtime class and stores each one found,
     * keyed by the module instance.
     */
    private static void registerAccessControllers(Module currentModule, SynthesizerContext runnableProgramCore) {
        AccessCategoryController accessCategoryController =
                currentModule.getClass().getAnnotation(AccessCategoryController.class);

        AccessTypeController accessTypeController =
                currentModule.getClass().getAnnotation(AccessTypeController.class);

        if (accessCategoryController != null)
            runnableProgramCore.map_module_accessCategory.put(currentModule, accessCategoryController);

        if (accessTypeController != null)
            runnableProgramCore.map_module_accessType.put(currentModule, accessTypeController);
    }
}
