/*
 * A placeholder graph module with no processing of its own that copies the pins of another module,
 * given its ModuleFormat and a connector map. setFormat picks out the connectors that carry that
 * module's UID. Map keys become outputs and queued entries become inputs, and each gets a pin.
 * refreshView then rebuilds fresh Connector objects with the right direction, passes them to
 * setConnectors and redraws the block. The process callbacks do nothing.
 */
package com.nio.core.module.empty;

import android.content.Context;
import android.graphics.Color;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.tools.ToolsCategory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import nio.core_nio.R;

/**
 * This is Empty Module.
 */
@NioPackage(version = 1.0f, name = "_EMPTY_MODULE", date = "2017")
public class EmptyModule extends Module {


    /**
     * These static fields are shared by every EmptyModule, so setFormat's write to NAME changes it
     * for all instances.
     */
    static ModuleModel model=ModuleModel.MODULE;
    static int ICON = R.drawable.icon_sad_64;
    static String NAME = "_EMPTY_MODULE";
    static ToolsCategory PACKAGE_CATEGORY = ToolsCategory.Basic;
    int WIDTH = 180;
    int HIGHT = 150;


    LinkedBlockingQueue<Connector> input_connectors = new LinkedBlockingQueue<>();
    LinkedBlockingQueue<Connector> output_connectors = new LinkedBlockingQueue<>();


    public EmptyModule(Context context, ClassItem ci) {
        super(context, model, ci);
        // Runs while both queues are still empty, so the module starts with an empty connector set
        // until setFormat fills them.
        rebuildConnectors();
    }


    /**
     * Builds new Connector objects from the queued ones and hands them to setConnectors as one
     * set. Inputs keep their unique ID, while outputs get their ID minus 1024 (an output with ID
     * 2048 becomes 1024).
     */
    public void rebuildConnectors() {

        LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();


        for (Connector con : input_connectors) {

            PortTypeInterface pti = con.getTAG();
            String lbl = con.getLabel();
            Connector c = new Connector(pti,
                    con.getConnectorPosition(),
                    PinDirection.Input,
                    con.getConnectorUniqueID(),
                    lbl);

            connectors.add(c);
        }


        for (Connector con : output_connectors) {

            PortTypeInterface pti = con.getTAG();
            String lbl = con.getLabel();
            Connector c = new Connector(pti,
                    con.getConnectorPosition(),
                    PinDirection.Output,
                    (con.getConnectorUniqueID() - 1024),
                    lbl);

            connectors.add(c);
        }

        setConnectors(connectors);

    }


    public void setFormat(ModuleFormat format, ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> conectors) {

        String[] tmp = format.getClass_Name().split("\\.");
        // Keeps the last dot-separated part of the class name, for example "a.b.Filter" gives
        // "Filter".
        NAME = tmp[tmp.length - 1];

        setRingColor(Color.LTGRAY);


        // A connector that appears in several value queues is added once per occurrence to
        // input_connectors.
        for (Connector cn : conectors.keySet()) {

            LinkedBlockingQueue<Connector> cQue = conectors.get(cn);

            // if This Module Is An Input Block Then
            if (cn.getModuleID() == format.getUID()) {


                output_connectors.add(cn);
                addOutputPin(
                        cn.getConnectorUniqueID(),
                        new Pin(
                                null,
                                null));

            }


            for (Connector cc : cQue) {
                // if This Module Is An Output Block Then
                if (cc.getModuleID() == format.getUID()) {


                    input_connectors.add(cc);
                    addInputPin(
                            cc.getConnectorUniqueID(),
                            new Pin(
                                    null,
                                    null));

                }
            }
        }

        refreshView();
    }

    @Override
    protected void onSetProcessOutput() {


    }

    @Override
    public void onSetProcessInput() {

    }


    @Override
    protected void process(int channel) {
    }


    /**
     * Exceptions from rebuilding or redrawing are printed and swallowed, so setFormat still
     * completes.
     */
    void refreshView() {

        try {
            rebuildConnectors();
            refreshBlockViewInBackpanel();

        } catch (Exception E) {
            E.printStackTrace();
        }
    }



}
