/*
 * Binds a module's annotated fields to its pins and back-panel connectors using reflection.
 * registerPins reads the pin and trigger annotations, builds the connector queue and the input and
 * output pin maps, and fills the link maps that say which pins follow another pin's type. The two
 * connect actions use those link maps: when a wire is attached to a pin marked for automatic
 * external paths, the pin takes over the wire's tag and packing type, and pins linked to it by
 * MasterPinID follow. applyInputPinValues and storeOutputPinValues move values between the fields
 * and the module's data. The other methods depend on the maps that registerPins fills, so it runs
 * first.
 */
package com.nio.core.module2;

import android.util.Log;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.ide.OnlyInIDE;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.linkpins.LinkedToOutputPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeHelper;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.ix.ixRoute;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;

public class PinBinder {

    @OnlyInIDE
    public static void Action_Backpanel_ConnectPin_ToInputPin(Module targetModule, Connector sourceConnector, Connector targetConnector) {
        boolean m = false;
        int targetPinID = targetConnector.getRawID();

        if (targetModule.mapLinkedAutoExternalPath_Inputs.get(targetPinID) != null) {

            LinkedAutoExternalPath linkedAutoExternalPath = targetModule.mapLinkedAutoExternalPath_Inputs.get(targetPinID);

            Connector inputCon = ModuleHelper.getInputConnector(targetModule, targetPinID);

            // Returning here also skips the ixRoute callback and the refresh below.
            if (inputCon == null)
                return;

            if (sourceConnector != null) {
                if (linkedAutoExternalPath.LinkTag()) {
                    inputCon.mTAG = sourceConnector.getTAG();
                }
                if (linkedAutoExternalPath.LinkPackingType()) {
                    inputCon.mPackingType = sourceConnector.getPackingType();
                }

            } else {
                // With no source, the linked properties fall back to the generic OBJECT tag and
                // the SINGLE packing type.
                if (linkedAutoExternalPath.LinkTag()) {
                    inputCon.mTAG = PortType.OBJECT;
                }
                if (linkedAutoExternalPath.LinkPackingType()) {
                    inputCon.mPackingType = PackingType.SINGLE;
                }
            }

            // Set even when both link flags are false, so any pin with an auto path triggers a
            // refresh.
            m = true;
            // Passes the pin's resulting tag and packing type on to every pin whose
            // @LinkedToInputPin MasterPinID equals this pin's raw id.
            changeInputPinTag(targetModule, targetPinID, inputCon.mTAG, inputCon.mPackingType);

        }

        if (targetModule instanceof ixRoute) {
            ((ixRoute) targetModule).onBackpanelActionConnectPathToInputPin(sourceConnector, targetConnector);

        }

        // The block view is redrawn only when connector types may have changed, not on every
        // connection.
        if (m) {
            targetModule.refreshBlockViewInBackpanel();
        }
    }

    /**
     * Output-side counterpart of the input action. Note the parameter order: the module's own
     * connector comes before the external one, and ixRoute receives them in that order. The same
     * null-source reset and early return apply.
     */
    public static void Action_Backpanel_ConnectPin_ToOutputPin(Module targetModule, Connector targetConnector, Connector sourceConnector) {
        boolean m = false;
        int targetPinID = targetConnector.getRawID();

        if (targetModule.mapLinkedAutoExternalPath_Outputs.get(targetPinID) != null) {

            LinkedAutoExternalPath linkedAutoExternalPath = targetModule.mapLinkedAutoExternalPath_Outputs.get(targetPinID);

            Connector outputCon = ModuleHelper.getOutputConnector(targetModule, targetPinID);

            if (outputCon == null)
                return;

            if (sourceConnector != null) {
                if (linkedAutoExternalPath.LinkTag()) {
                    outputCon.mTAG = sourceConnector.getTAG();
                }
                if (linkedAutoExternalPath.LinkPackingType()) {
                    outputCon.mPackingType = sourceConnector.getPackingType();
                }

            } else {
                if (linkedAutoExternalPath.LinkTag()) {
                    outputCon.mTAG = PortType.OBJECT;
                }
                if (linkedAutoExternalPath.LinkPackingType()) {
                    outputCon.mPackingType = PackingType.SINGLE;
                }
            }

            m = true;
            // Followers are found through @LinkedToOutputPin annotations whose MasterPinID equals
            // this output's raw id.
            changeOutputPinTag(targetModule, targetPinID, outputCon.mTAG, outputCon.mPackingType);

        }

        if (targetModule instanceof ixRoute) {
            ((ixRoute) targetModule).onBackpanelActionConnectPathToOutputPin(targetConnector, sourceConnector);

        }

        if (m) {
            targetModule.refreshBlockViewInBackpanel();
        }
    }


    private static void changeOutputPinTag(Module module, int targetPinID, PortTypeInterface tag, PackingType packingType) {

        // First pass covers input pins that follow the output. The map keys are raw pin ids, the
        // same ids ModuleHelper uses to find connectors.
        for (int i = 0; i < module.mapLinkedToOutputPin_Inputs.size(); i++) {

            int InputID = module.mapLinkedToOutputPin_Inputs.keyAt(i);
            LinkedToOutputPin linkedToOutputPin = module.mapLinkedToOutputPin_Inputs.get(InputID);

            Log.v("ChangeOutputPinTag", "InputPinID=  " + InputID);

            if (linkedToOutputPin.MasterPinID() == targetPinID) {
                Connector input_connector = ModuleHelper.getInputConnector(module, InputID);
                // A follower whose connector is not found is logged and skipped, so the remaining
                // followers are still updated.
                if (input_connector == null) {
                    Log.e("ChangeOutputPinTag", "output_connector is null  ");
                    continue;
                }
                if (linkedToOutputPin.LinkTag()) {
                    input_connector.mTAG = tag;
                }
                if (linkedToOutputPin.LinkPackingType()) {
                    input_connector.mPackingType = packingType;
                }
            }

        }

        // Second pass covers output pins that follow the same master; the loop variable holds an
        // output id despite its name.
        for (int i = 0; i < module.mapLinkedToOutputPin_Outputs.size(); i++) {

            int InputID = module.mapLinkedToOutputPin_Outputs.keyAt(i);
            LinkedToOutputPin linkedToOutputPin = module.mapLinkedToOutputPin_Outputs.get(InputID);

            Log.v("ChangeOutputPinTag", "OutputPinID=  " + InputID);

            if (linkedToOutputPin.MasterPinID() == targetPinID) {
                Connector output_connector = ModuleHelper.getOutputConnector(module, InputID);
                if (output_connector == null) {
                    Log.e("ChangeOutputPinTag", "output_connector is null  ");
                    continue;
                }
                if (linkedToOutputPin.LinkTag()) {
                    output_connector.mTAG = tag;
                }
                if (linkedToOutputPin.LinkPackingType()) {
                    output_connector.mPackingType = packingType;
                }
            }
        }
    }


    private static void changeInputPinTag(Module module, int targetPinID, PortTypeInterface tag, PackingType packingType) {

        for (int i = 0; i < module.mapLinkedToInputPin_Inputs.size(); i++) {

            int InputID = module.mapLinkedToInputPin_Inputs.keyAt(i);
            LinkedToInputPin linkedToInputPin = module.mapLinkedToInputPin_Inputs.get(InputID);

            Log.v("ChangeInputPinTag", "InputPinID=  " + InputID);

            if (linkedToInputPin.MasterPinID() == targetPinID) {
                Connector input_connector = ModuleHelper.getInputConnector(module, InputID);
                if (input_connector == null) {
                    Log.e("ChangeInputPinTag", "input_connector is null  ");
                    continue;
                }
                if (linkedToInputPin.LinkTag()) {
                    input_connector.mTAG = tag;
                }
                if (linkedToInputPin.LinkPackingType()) {
                    input_connector.mPackingType = packingType;
                }
            }

        }

        for (int i = 0; i < module.mapLinkedToInputPin_Outputs.size(); i++) {

            int InputID = module.mapLinkedToInputPin_Outputs.keyAt(i);
            LinkedToInputPin linkedToInputPin = module.mapLinkedToInputPin_Outputs.get(InputID);

            Log.v("ChangeInputPinTag", "OutputPinID=  " + InputID);

            if (linkedToInputPin.MasterPinID() == targetPinID) {
                Connector output_connector = ModuleHelper.getOutputConnector(module, InputID);
                if (output_connector == null) {
                    Log.e("ChangeInputPinTag", "output_connector is null  ");
                    continue;
                }
                if (linkedToInputPin.LinkTag()) {
                    output_connector.mTAG = tag;
                }
                if (linkedToInputPin.LinkPackingType()) {
                    output_connector.mPackingType = packingType;
                }
            }
        }

    }


    /**
     * Builds all pin state for a module from its field annotations. A fresh connector queue
     * replaces the old one, and each annotated field adds its connector and, for value pins, a Pin
     * and link-map entries. One field may carry several annotations, and each is handled
     * independently.
     */
    public static void registerPins(Module module) {
        LinkedBlockingQueue<Connector> layout_params = new LinkedBlockingQueue<Connector>();
        module.setConnectors(layout_params);

        // Only fields declared directly on the concrete class are scanned, so pins declared in a
        // superclass get no connectors.
        for (Field f : module.getClass().getDeclaredFields()) {
            f.setAccessible(true);

            InputPin input_pin_aro = f.getAnnotation(InputPin.class);
            if (input_pin_aro != null) {
                try {
                    int PIN_ID = input_pin_aro.ID();
                    Object default_value = f.get(module);

                    Log.v("InputPin:", f.getName() + "  PIN_ID: " + PIN_ID + "  POSITION: " + input_pin_aro.POSITION() + "  Location: " + input_pin_aro.Location() + "  DEFULT_VALUE: " + default_value);
                    // The field's initial value becomes the pin's default value.
                    Pin pin = new Pin(default_value, null);
                    module.getInputPins().put(PIN_ID, pin);

                    ConnectorPosition connectorPosition = new ConnectorPosition(input_pin_aro.POSITION(), input_pin_aro.Location());

                    PortTypeInterface TAG = input_pin_aro.TAG();
                    // EXTERNAL_TYPE marks a tag defined outside the built-in set; it is resolved
                    // by name through PortTypeHelper, and the connector gets the resolved tag.
                    if (TAG == PortType.EXTERNAL_TYPE)
                        TAG = PortTypeHelper.Search(input_pin_aro.TagName());

                    Connector inp_connector = new Connector(input_pin_aro.PackingType(), TAG, connectorPosition, PinDirection.Input, PIN_ID, ModuleHelper.getInputPinTitle(module, input_pin_aro));
                    module.getConnectors().add(inp_connector);


                    // AUTO EXTERNAL PATH
                    LinkedAutoExternalPath linkedAutoExternalPath = f.getAnnotation(LinkedAutoExternalPath.class);
                    if (linkedAutoExternalPath != null) {

                        // The link maps are keyed by the raw pin id, which is the id the connect
                        // actions read from getRawID.
                        module.mapLinkedAutoExternalPath_Inputs.put(PIN_ID, linkedAutoExternalPath);
                    }

                    // LINKED INPUT PIN
                    LinkedToInputPin linkedToInputPin = f.getAnnotation(LinkedToInputPin.class);
                    if (linkedToInputPin != null) {
                        module.mapLinkedToInputPin_Inputs.put(PIN_ID, linkedToInputPin);
                    }

                    // LINKED OUTPUT PIN
                    LinkedToOutputPin linkedToOutputPin = f.getAnnotation(LinkedToOutputPin.class);
                    if (linkedToOutputPin != null) {
                        module.mapLinkedToOutputPin_Inputs.put(PIN_ID, linkedToOutputPin);
                    }

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }


            OutputPin output_pin_aro = f.getAnnotation(OutputPin.class);
            if (output_pin_aro != null) {
                try {
                    // Only the output Pin map uses the offset; the connector and all three link
                    // maps below use the raw id. For example, @OutputPin ID 3 is stored under 1027
                    // in getOutputPins but has connector id 3 and link-map key 3.
                    int PIN_ID = output_pin_aro.ID();
                    // output pins are stored in the pin map with an offset of 1024
                    PIN_ID += 1024;
                    Object default_value = f.get(module);

                    Log.v("NIO MODULE", "initalize --->" + " OutputPin:" + f.getName() + "  PIN_ID: " + PIN_ID + "  DEFULT_VALUE: " + default_value);
                    Pin pin = new Pin(default_value, null);
                    module.getOutputPins().put(PIN_ID, pin);

                    ConnectorPosition connectorPosition = new ConnectorPosition(output_pin_aro.POSITION(), output_pin_aro.Location());
                    if (module.getModel() == ModuleModel.CONSTANT) {
                        connectorPosition = new ConnectorPosition(output_pin_aro.POSITION(), output_pin_aro.Location());

                    }

                    PortTypeInterface TAG = output_pin_aro.TAG();
                    if (TAG == PortType.EXTERNAL_TYPE)
                        TAG = PortTypeHelper.Search(output_pin_aro.TagName());

                    Connector out_connector = new Connector(output_pin_aro.PackingType(), TAG, connectorPosition, PinDirection.Output, output_pin_aro.ID(), ModuleHelper.getOutputPinTitle(module, output_pin_aro));
                    module.getConnectors().add(out_connector);
                    // AUTO EXTERNAL PATH
                    LinkedAutoExternalPath linkedAutoExternalPath = f.getAnnotation(LinkedAutoExternalPath.class);
                    if (linkedAutoExternalPath != null) {

                        module.mapLinkedAutoExternalPath_Outputs.put(output_pin_aro.ID(), linkedAutoExternalPath);
                    }

                    // LINKED INPUT PIN
                    LinkedToInputPin linkedToInputPin = f.getAnnotation(LinkedToInputPin.class);
                    if (linkedToInputPin != null) {
                        module.mapLinkedToInputPin_Outputs.put(output_pin_aro.ID(), linkedToInputPin);
                    }

                    // LINKED OUTPUT PIN
                    LinkedToOutputPin linkedToOutputPin = f.getAnnotation(LinkedToOutputPin.class);
                    if (linkedToOutputPin != null) {
                        module.mapLinkedToOutputPin_Outputs.put(output_pin_aro.ID(), linkedToOutputPin);
                    }

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            // Triggers only get a connector with the TRIGGER tag. No Pin entry and no link-map
            // entry is created for them, so they carry no value.
            InputTrigger input_trigger_aro = f.getAnnotation(InputTrigger.class);
            if (input_trigger_aro != null) {

                int PIN_ID = input_trigger_aro.ID();

                ConnectorPosition connectorPosition = new ConnectorPosition(input_trigger_aro.POSITION(), input_trigger_aro.Location());
                PortTypeInterface TAG = PortType.TRIGGER;

                Connector inp_connector = new Connector(TAG, connectorPosition, PinDirection.Input, PIN_ID, ModuleHelper.getInputTriggerTitle(module, input_trigger_aro));
                module.getConnectors().add(inp_connector);
            }

            OutputTrigger output_trigger_aro = f.getAnnotation(OutputTrigger.class);
            if (output_trigger_aro != null) {

                ConnectorPosition connectorPosition = new ConnectorPosition(output_trigger_aro.POSITION(), output_trigger_aro.Location());
                PortTypeInterface TAG = PortType.TRIGGER;

                Connector inp_connector = new Connector(TAG, connectorPosition, PinDirection.Output, output_trigger_aro.ID(), ModuleHelper.getOutputTriggerTitle(module, output_trigger_aro));
                module.getConnectors().add(inp_connector);
            }

            f.setAccessible(false);
        }
    }

    /**
     * Loads each input pin's current value into its annotated field. Trigger and free-space pins
     * are skipped because they hold no value.
     */
    public static void applyInputPinValues(Module targetModule) {

        for (Field f : targetModule.getClass().getDeclaredFields()) {

            InputPin input_pin_aro = f.getAnnotation(InputPin.class);
            if (input_pin_aro != null) {
                f.setAccessible(true);
                try {
                    PortTypeInterface TAG = input_pin_aro.TAG();
                    if (TAG == PortType.EXTERNAL_TYPE)
                        TAG = PortTypeHelper.Search(input_pin_aro.TagName());

                    if (TAG == PortType.TRIGGER || TAG == PortType.FREE_SPACE) {
                        continue;
                    }
                    int PIN_ID = input_pin_aro.ID();
                    Object default_value = f.get(targetModule);

                    // The Pin is looked up by the raw id that registerPins used as the key.
                    // getData receives the field's current value as a fallback, together with the
                    // class the annotation declares.
                    Pin pin = targetModule.getInputPins().get(PIN_ID);

                    // LOAD VALUE IN MODULE PIN
                    Object val = targetModule.getData(pin, default_value, input_pin_aro.CLASS());
                    // SET VALUE VALUE SET IN TO FIELD

                    if (val != null && f.getType().isAssignableFrom(val.getClass())) {
                        f.set(targetModule, val);
                    } else if (val != null && f.getType().isPrimitive()) {
                        // Boxed values are unboxed only when the wrapper matches the primitive
                        // exactly; for example, an Integer is written to an int field with setInt.
                        if (f.getType().isAssignableFrom(boolean.class) && val.getClass().isAssignableFrom(Boolean.class)) {
                            f.setBoolean(targetModule, (boolean) val);
                        } else if (f.getType().isAssignableFrom(int.class) && val.getClass().isAssignableFrom(Integer.class)) {
                            f.setInt(targetModule, (int) val);
                        } else if (f.getType().isAssignableFrom(double.class) && val.getClass().isAssignableFrom(Double.class)) {
                            f.setDouble(targetModule, (double) val);
                        } else if (f.getType().isAssignableFrom(float.class) && val.getClass().isAssignableFrom(Float.class)) {
                            f.setFloat(targetModule, (float) val);
                        } else if (f.getType().isAssignableFrom(float.class) && val.getClass().isAssignableFrom(Number.class)) {
                            f.setInt(targetModule, ((Number) val).intValue());
                        } else if (f.getType().isAssignableFrom(float.class) && val.getClass().isAssignableFrom(Number.class)) {
                            f.setDouble(targetModule, ((Number) val).doubleValue());
                        } else if (f.getType().isAssignableFrom(float.class) && val.getClass().isAssignableFrom(Number.class)) {
                            f.setFloat(targetModule, ((Number) val).floatValue());
                        }
                        Log.v("------", val + "   " + val.getClass());
                    } else {
                        f.set(targetModule, null);
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                f.setAccessible(false);
            }
        }
    }

    /**
     * Pushes each value-carrying output field back into the module's data map under its raw
     * annotation id, which is the opposite direction to applyInputPinValues. Triggers and
     * free-space pins are skipped.
     */
    public static void storeOutputPinValues(Module targetModule) {

        for (Field f : targetModule.getClass().getDeclaredFields()) {

            OutputPin output_pin_aro = f.getAnnotation(OutputPin.class);
            if (output_pin_aro != null) {
                f.setAccessible(true);
                try {

                    PortTypeInterface TAG = output_pin_aro.TAG();
                    if (TAG == PortType.EXTERNAL_TYPE)
                        TAG = PortTypeHelper.Search(output_pin_aro.TagName());

                    if (TAG == PortType.TRIGGER || TAG == PortType.FREE_SPACE) {
                        continue;
                    }


                    // The current field value is read at call time, so this runs after the module
                    // has updated its output fields.
                    Object fieldValue = f.get(targetModule);
                    // readed Value  ->  save value in module

                    targetModule.updateValueInDataMap(output_pin_aro.ID(), fieldValue);

                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                f.setAccessible(false);
            }
        }
    }

    public static String getMireTec(Module targetModule, int PinID) {

        for (Field f : targetModule.getClass().getDeclaredFields()) {

            if (f.isAnnotationPresent(HelpPin.class)) {
                HelpPin fieldAroHelpPin = f.getAnnotation(HelpPin.class);


                InputPin fieldAroInputPin = f.getAnnotation(InputPin.class);
                if (fieldAroInputPin != null) {
                    if (fieldAroInputPin.ID() == PinID)
                        return ModuleHelper.getHelpPinNote(targetModule, fieldAroHelpPin, fieldAroInputPin);
                }

            }
        }

        return null;
    }


}
