/*
 * Holds the runtime state that Synthesizer fills in: a data map keyed by integer address,
 * listeners per address, ports, label bookkeeping and access annotations per module. Modules store
 * and read pin values through the two interface methods, and a store at an address triggers every
 * listener registered there.
 */
package com.nio.core.synthesizer;

import android.util.SparseArray;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.access.AccessCategoryController;
import com.nio.xcore.annotation.access.AccessTypeController;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.interfaces.RunnableProgramCoreInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class SynthesizerContext implements RunnableProgramCoreInterface {

    /**
     * Synthesizer reserves each address here with a null value, which reads as empty.
     */
    volatile SparseArray<Object> master_data_map = new SparseArray<>();
    SparseArray<List<Module>> map_data_change_listener_modules = new SparseArray<>();
    public ArrayList<Module> map_ports = new ArrayList<>();
    Map<String, Integer> map_labels = new HashMap<>();
    /**
     * Label name to the trigger output wired into a label of that name.
     */
    Map<String, Connector> map_label_outputs = new HashMap<>();
    /**
     * Label name to the trigger inputs fed from labels of that name.
     */
    Map<String, LinkedBlockingQueue<Connector>> map_label_inputs = new HashMap<>();





    //access category and type
    HashMap<Module , AccessCategoryController> map_module_accessCategory= new HashMap<>();
    HashMap<Module , AccessTypeController> map_module_accessType= new HashMap<>();



    @Override
    public void putDataToMasterDataMap(Pin x) {
        // A pin without an address is ignored: nothing is stored and no listener runs; after
        // storing, each listener at the address gets onTrigger with the value -3.
        if (x.Get_Address() != null) {
            master_data_map.put(x.Get_Address(), x.Get_Value());

            List<Module> listeners = map_data_change_listener_modules.get(x.Get_Address(), null);
            if (listeners != null)
                for (Module y : listeners) {
                    y.onTrigger(-3);
                }
        }
    }

    @Override
    public Object getDataFromMasterDataMap(Pin x, Object def, Class<?> type) {
        try {
            if (x.Get_Address() != null) {
                Object value = master_data_map.get(x.Get_Address());

                // Returns def for an empty slot or a type mismatch; a primitive type accepts any
                // stored value, since isInstance is false for primitive classes such as int.class.
                if (value == null)
                    return def;
                else if (type.isInstance(value) || type.isAssignableFrom(value.getClass()) || type.isPrimitive())
                    return value;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }


    /**
     * Clears every collection; synthesize calls this first so a new run starts empty.
     */
    public void reset(){
        this.master_data_map.clear();
        this.map_data_change_listener_modules.clear();
        this.map_ports.clear();
        this.map_labels.clear();
        this.map_label_outputs.clear();
        this.map_label_inputs.clear();
        this.map_module_accessCategory.clear();
        this.map_module_accessType.clear();
    }
}
