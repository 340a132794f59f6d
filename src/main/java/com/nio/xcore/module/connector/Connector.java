package com.nio.xcore.module.connector;

import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.GsonPolicy;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.connector.tags.PortTypeInterface;

/**
 * Represents a single connector which can be either
 * <ul>
 * <li>an input connector receiving data from other modules</li>
 * <li>an output connector sending data to other modules</li>
 * </ul>
 */
public class Connector {

    /**
     * A Group_id of 0 means this connector is not part of a group
     */
    public static final int NOT_IN_GROUP_ID = 0;
    /**
     * A Module_id of 0 means corresponding Module of this connector is not defined
     */
    public static final int MODULE_ID_NOT_SET = 0;
    // the center point of the connector.Center point of this connector used as reference point
    // to calculate the attachment point
    transient ConnectorPoint center_point;
    /**
     * The Module to which this connector belongs to
     */
    transient Module module;
    /**
     * The view that holds this connector, we Use this view to attach this connector to module.
     */
    transient View linked_view;
    @SerializedName(value = "model", alternate = "m")
    @GsonPolicy(ShouldSkipFieldForCriticalLowSize = true)
    public PackingType mPackingType = PackingType.SINGLE;
    @SerializedName(value = "type", alternate = "t")
    @GsonPolicy(ShouldSkipFieldForCriticalLowSize = true)
    public PortTypeInterface mTAG = PortType.OBJECT;
    @SerializedName(value = "label", alternate = {"l", "Label"})
    @GsonPolicy(ShouldSkipFieldForCriticalLowSize = true)
    public String Label = "";               // Short comment about this connector, e.g. "Text Input"
    /**
     * The integer id for this Connector.
     */
    @SerializedName(value = "cid", alternate = {"u", "uid"})
    public int ConnectorUniqueID;
    /**
     * Module id which this connector belongs to.
     */
    @SerializedName(value = "uuid", alternate = "id")
    public int ModuleID;
    /**
     * Has connector's location around the module.
     */
    @SerializedName(value = "position", alternate = "p")
    @GsonPolicy(ShouldSkipFieldForCriticalLowSize = true)
    public ConnectorPosition mConnectorPosition;
    @SerializedName(value = "dir", alternate = "d")
    @GsonPolicy(ShouldSkipFieldForCriticalLowSize = true)
    public PinDirection mPinDirection;
    @SerializedName(value = "group-id")
    public int group_id = NOT_IN_GROUP_ID;

    /**
     * Leaves module, linked view and direction null. Until linked, getModule_X and getModule_Y
     * return 0.
     */
    public Connector() {}

    /**
     * Creates a new {@link Connector}
     * @param module {@link Module} this connector belongs to
     * @param linked_view view holding this connector
     * @param PackingType {@link PackingType}
     * @param mTAG {@link PortTypeInterface} default type of connector
     * @param mConnectorPosition {@link ConnectorPosition}
     * @param mPinDirection {@link PinDirection}
     * @param connectorUniqueID Unique index of connector - individual between same {@link PinDirection}
     * @param _Module_ID id of the module this connector belongs to
     * @param label short description of this connector
     */
    private Connector(Module module,View linked_view,PackingType PackingType, PortTypeInterface mTAG, ConnectorPosition mConnectorPosition,
                      PinDirection mPinDirection, int connectorUniqueID, int _Module_ID,String label) {

        this.module = module;
        this.mPackingType = PackingType;
        this.mConnectorPosition = mConnectorPosition;
        this.mTAG = mTAG;
        this.mPinDirection = mPinDirection;
        this.ConnectorUniqueID = connectorUniqueID;
        this.ModuleID = _Module_ID;
        this.Label = label;

        // Output ids are shifted by 1024 so an input and an output with the same raw index stay
        // distinct. Example: raw 3 becomes 1027. Raw ids must stay below 1024 for this to hold.
        // setmPinDirection does not add or remove this offset, while getRawID follows the current
        // direction.
        if (this.mPinDirection == PinDirection.Output) {
            ConnectorUniqueID = ConnectorUniqueID + Module.BASE_ADDRESS_OUTPUT;
        }

        this.setLinkedView(linked_view);

    }

    /**
     * Creates an unattached connector with ModuleID MODULE_ID_NOT_SET.
     * updateVariableAfterCreateView attaches it later.
     */
    public Connector(PortTypeInterface mTAG, ConnectorPosition mConnectorPosition,
                     PinDirection mPinDirection, int connectorUniqueID, String label) {

        this(null,null,PackingType.SINGLE,mTAG,mConnectorPosition,mPinDirection,connectorUniqueID,MODULE_ID_NOT_SET,label);
    }

    public Connector(PackingType PackingType, PortTypeInterface mTAG, ConnectorPosition mConnectorPosition,
                     PinDirection mPinDirection, int connectorUniqueID, String label) {

        this(null,null,PackingType,mTAG,mConnectorPosition,mPinDirection,connectorUniqueID,MODULE_ID_NOT_SET,label);
    }

    /**
     * The label is null here, unlike the field's default of an empty string.
     */
    public Connector(PortTypeInterface mTAG, ConnectorPosition mConnectorPosition,
                     PinDirection mPinDirection, int connectorUniqueID) {

        this(null,null,PackingType.SINGLE,mTAG,mConnectorPosition,mPinDirection,connectorUniqueID,MODULE_ID_NOT_SET,null);
    }

    /**
     * Links the module, but ModuleID stays MODULE_ID_NOT_SET until updateVariableAfterCreateView.
     */
    public Connector(Module module,PackingType PackingType, PortTypeInterface mTAG, ConnectorPosition mConnectorPosition,
                     PinDirection mPinDirection, int connectorUniqueID, String label) {

        this(module,null,PackingType,mTAG,mConnectorPosition,mPinDirection,connectorUniqueID,MODULE_ID_NOT_SET,label);
    }

    /**
     * Updates some variables when a new view created and connected to this connector
     * @param module The module which connected to this connector
     * @param view View of {@link Module} which connected to this connector
     */
    public void updateVariableAfterCreateView(Module module, View view){

        // module and linked_view are transient, so a connector built without them must be
        // re-linked here. module must be non-null.
        this.module = module;

        setLinkedView(view);

        // The module's UUID replaces any earlier ModuleID.
        this.ModuleID = module.getUUID();

    }

    /**
     * Helper for judging connect possibility
     *
     * @return true if connectors of the given packing types and tags can be connected
     */
    public static Boolean Check_Connector_type_cast(
            PackingType type1, PortTypeInterface tag1, PackingType type2,
            PortTypeInterface tag2) {
        // Object<--->Any
        if (tag1 == PortType.OBJECT || tag2 == PortType.OBJECT) {
            // OBJECT on either side matches anything, even across different packing types.
            return true;
        }
        // model type check
        if (type1 != type2) {
            // Without OBJECT, connectors with different packing types never connect.
            return false;
        }
        // tag type process
        if (tag1 == tag2) {
            // Tags are compared by identity, so equal tags must be the same instance.
            return true;
        } else {
            return false;
        }
    }

    /**
     * getter for connector unique id in the script
     * combines the module id and the connector id
     *
     * @return unique id of this connector
     */
    public long getSuperUniqueID() {
        // Casting before multiplying keeps a ModuleID of 22 or more from overflowing int. Example:
        // module 5 with output raw 3 gives 5*100000000 + 1027 = 500001027. The ids stay unique
        // only while ConnectorUniqueID < 100000000.
        return (long) ModuleID * 100000000 + ConnectorUniqueID;
    }

    /**
     * generating Center point for connector, and return generated point
     * module position is taken from the linked view if present, otherwise from the module
     *
     * @param radius int size of the connector
     * @return the center point
     */
    public ConnectorPoint getCenterPoint(int radius) {

        // A single ConnectorPoint is reused, so earlier results change on the next call. Copy it
        // with ConnectorPoint(ConnectorPoint) to keep a snapshot.
        if (center_point == null)
            center_point = new ConnectorPoint();

        // The position is the pin's top-left relative to the module. Adding the module offset and
        // R_Tag gives the absolute centre, e.g. x 0, module X 100, R_Tag 10 gives 110.
        // mConnectorPosition must be non-null.
        int New_Position_X = (int) (getConnectorPosition().Get_X_NOD() + getModule_X()) + ConnectorPosition.R_Tag;
        int New_Position_Y = (int) (getConnectorPosition().Get_Y_NOD() + getModule_Y()) + ConnectorPosition.R_Tag;

        center_point.setX(New_Position_X);
        center_point.setY(New_Position_Y);
        center_point.setTheta(getConnectorPosition().getTheta());
        center_point.setPosition(getConnectorPosition().Get_pos());
        center_point.setPinDirection(getPinDirection());
        center_point.setRadius(radius);

        return center_point;
    }

    private void setLinkedView(View linked_view){
        this.linked_view = linked_view;
    }

    public float getModule_X() {

        // The linked view's position takes precedence over the module's. With neither set, 0 is
        // returned.
        if (linked_view != null)
            return linked_view.getX();

        else if (module != null)
            return module.getX();

        return 0;
    }

    public float getModule_Y() {

        if (linked_view != null)
            return linked_view.getY();

        else if (module != null)
            return module.getY();

        return 0;
    }

    public PortTypeInterface getTAG() {
        return mTAG;
    }

    public void setTAG(PortTypeInterface mTAG) {
        this.mTAG = mTAG;
    }

    public ConnectorPosition getConnectorPosition() {
        return mConnectorPosition;
    }

    public void setConnectorPosition(ConnectorPosition mConnectorPosition) {
        this.mConnectorPosition = mConnectorPosition;
    }

    public void setPackingType(PackingType packingType) {
        this.mPackingType = packingType;
    }

    public PackingType getPackingType() {
        return mPackingType;
    }

    public PinDirection getPinDirection() {
        return mPinDirection;
    }

    public void setmPinDirection(PinDirection mPinDirection) {
        this.mPinDirection = mPinDirection;
    }

    public int getConnectorUniqueID() {
        return ConnectorUniqueID;
    }

    public int getModuleID() {
        return ModuleID;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    /**
     * Returns raw id of this connector
     * raw id means un-modified id of connector
     * because we add 1024 to the {@link #ConnectorUniqueID} in case of this connector be an output connector
     *
     * @return {@link #ConnectorUniqueID}, decreased by 1024 for output connectors
     */
    public int getRawID() {
        // Must mirror the +1024 offset applied in the constructor, e.g. 1027 gives back 3.
        return mPinDirection == PinDirection.Output ? ConnectorUniqueID - Module.BASE_ADDRESS_OUTPUT : ConnectorUniqueID;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
}
