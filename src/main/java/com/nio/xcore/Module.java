/*
 * Abstract base for a block in a wired graph. It keeps input and output pins in SparseArrays, with
 * output keys shifted by BASE_ADDRESS_OUTPUT, a queue of connectors, and per-output trigger lists.
 * Most work is delegated to the static sModuleInterface, which must be assigned before any
 * subclass is constructed, because the constructor already calls it through
 * AUTO_PIN_FROM_ANNOTATION. Pin data goes through a RunnableProgramCoreInterface given by
 * setRunnableProgramCore, and onTrigger runs the subclass's process through an EventNotifier. The
 * uid, position, group and view parameters live in the ModuleFormat object, so replacing it with
 * setModuleFormat changes all of them at once.
 */
package com.nio.xcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.linkpins.LinkedAutoExternalPath;
import com.nio.xcore.annotation.linkpins.LinkedToInputPin;
import com.nio.xcore.annotation.linkpins.LinkedToOutputPin;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.broadcasts.KeyListenerRepository;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.params.UILayoutParams;
import com.nio.xcore.frontpanel.params.VisualParamsNio;
import com.nio.xcore.frontpanel.view.FrontPanelViewAbstract;
import com.nio.xcore.frontpanel.view.FrontPanelViewSimple;
import com.nio.xcore.interfaces.CaptureScreenReadyCallback;
import com.nio.xcore.interfaces.DownloadCallback;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.Pin;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.module.format.ModuleFormat;
import com.nio.xcore.module.interfaces.AppletInterface;
import com.nio.xcore.module.interfaces.RunnableProgramCoreInterface;
import com.nio.xcore.module.ix.ixFrontPanel;
import com.nio.xcore.module.ix.ixKeyListener;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.trigger.EventNotifier;
import com.nio.xcore.trigger.InputTriggerPair;
import com.nio.xcore.types.files.FileSelectMode;
import com.nio.xcore.types.logs.LogType;
import com.nio.xcore.ui.DialogInterface;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A basic element of XCORE;  applet.
 */
public abstract class Module {

    // region @Start SECTION: staticTags
    private static final String TAG_LOG = "Module";

    /**
     * Read by addUserInterfaceToFrontpanel, which registers a front panel view only when this is
     * ModuleModel.INDICATOR.
     */
    protected ModuleModel model;

    //    Base addresses equals to addresses of output pins for LOCAL module. When it is output pin on BackPanel, address will be increased by BASE_ADDRESS_OUTPUT
    public final static int BASE_ADDRESS_OUTPUT = 1024;

    public static final int TRIGGER_BY_DATA_CHANGE_LISTENER = -3;
    public static final int TRIGGER_BY_INTERNAL_BOOTSTRAP = -1;
    public static final int TRITER_BY_INTERNAL_CONSTANTA = -2;
    // endregion @End SECTION: staticTags

    // region @Start SECTION: module core
    // this param set during the creation of module
    public ClassItem mClassItem;

    // applet
    AppletInterface mApplet;

    /**
     * Stays null until setRunnableProgramCore is called. Until then putData logs and drops the
     * pin, and getData returns the caller's default.
     */
    private RunnableProgramCoreInterface mRunnableProgramCore;

    protected Context context;

    /**
     * Taken from the ClassItem rather than the Context, so icon and drawable lookups resolve
     * against the applet's own package. The constructor reads classItem.mResources before it
     * checks mClassItem for null, so a null ClassItem fails at construction.
     */
    public Resources mResources;

    // registered module interface for all Modules in application
    public static ModuleInterface sModuleInterface;

    // provided field_module interface for all Modules
    public static DialogInterface sDialogInterface;

    /**
     * These six maps sort annotation links by link type and by pin direction. This class only
     * creates them, so their keys are whatever the code that fills them uses.
     */
    public SparseArray<LinkedAutoExternalPath> mapLinkedAutoExternalPath_Inputs = new SparseArray<>();
    public SparseArray<LinkedAutoExternalPath> mapLinkedAutoExternalPath_Outputs = new SparseArray<>();
    public SparseArray<LinkedToInputPin> mapLinkedToInputPin_Inputs = new SparseArray<>();
    public SparseArray<LinkedToInputPin> mapLinkedToInputPin_Outputs = new SparseArray<>();
    public SparseArray<LinkedToOutputPin> mapLinkedToOutputPin_Inputs = new SparseArray<>();
    public SparseArray<LinkedToOutputPin> mapLinkedToOutputPin_Outputs = new SparseArray<>();

    /**
     * Public default size of 200 for the back panel view; nothing in this class changes it.
     */
    public int BackPanel_View_Width = 200;
    public int BackPanel_View_Height = 200;

    // endregion

    // region @Start SECTION: constructors
    public Module(Context context, ModuleModel model, ClassItem classItem) {
        super();
        this.context = context;
        this.model = model;
        this.mResources = classItem.mResources;
        this.mClassItem = classItem;
        // ring size slightly dependent by screen density
        if (ConnectorPosition.R_Tag == 0) {
            // R_Tag and the spacing are static and shared by all modules, so only the first module
            // constructed sets them, using its own context's density. At density 2.0, for example,
            // R_Tag becomes 20 px and the spacing 8 px.
            ConnectorPosition.R_Tag = DpToPixel(10.0F);
            ConnectorPosition.SPACE_BETWEEN_CONNECTORS_RECTANGLE = DpToPixel(4.0F);
        }

        // find position annotation
        AUTO_PIN_FROM_ANNOTATION();

        // defaults init
        NioTools annotationTools = getClass().getAnnotation(NioTools.class);
        // Both the ClassItem and an @NioTools annotation are needed. Without them the tools name
        // stays "" and the icon stays null.
        if (mClassItem != null && annotationTools != null) {

            // load smart name for module field_cloneToPanels
            try {
                // Any exception here is printed and swallowed, so the name keeps its default "".
                module_tools_name = sModuleInterface.getStringSmartToolsName(this, annotationTools);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // load tools icon for module field_cloneToPanels
            try {
                // The drawable is looked up by the annotation's IconResource name inside the
                // applet package. getIdentifier returns 0 when nothing matches, which is why the
                // id must be greater than 0 before loading.
                int icon_resource_id = classItem.mResources.getIdentifier(annotationTools.IconResource(),
                        "drawable", mClassItem.PackageName);

                if (icon_resource_id > 0) {
                    // A null theme is passed, so theme attributes in the drawable are not
                    // resolved.
                    module_icon = ResourcesCompat.getDrawable(mResources, icon_resource_id, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    // endregion

    public Integer getUUID() {
        // The value is boxed. findModule compares it with an int, which unboxes it, so a format
        // whose uid is null throws there.
        return mModuleFormat.uid;
    }

    public void setUUID(Integer UUID) {
        mModuleFormat.uid = UUID;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return mResources;
    }

    // region @Start SECTION: label

    public String getLabel() {
        return label;
    }

    public void setLabel(String text) {
        // The label is stored even before a back panel view exists. The view label is updated only
        // when the view is already attached.
        this.label = text;
        if (mBackPanelView == null) {
            return;
        }
        mBackPanelView.updateLabel(this.label);
    }

    // module title name
    private String label = "";

    // endregion

    public void removeDirect() {

        // The subclass hook runs before the interface removes the module, so the hook still sees
        // the panels and view attached.
        onModuleRemove();

        sModuleInterface.removeDirect(this);

    }

    public void injectRemove() {

        onModuleRemove();

        // Unlike removeDirect, this passes the context and both panels, so the interface can
        // detach the module from the back panel and the front panel.
        sModuleInterface.injectRemove(context, backPanel, frontpanel, this);

    }

    public Module injectClone() {

        // The clone starts from a ModuleFormat built from this module's current state, so
        // constants and position set so far are carried over.
        ModuleFormat moduleFormat = sModuleInterface.createModuleFormatFromModule(Module.this);

        // instance module data
        ModuleFormat moduleFormatClone = moduleFormat.Clone(getContext());

        // The clone gets a fresh uid from the back panel; otherwise two modules would share an id
        // in findModule.
        int module_unique_id = backPanel.getNewUID(-1);

        moduleFormatClone.setUID(module_unique_id);

        // The clone is placed one view-width to the right; for example, X 100 and a measured width
        // of 150 give 250. This needs backPanel and the back panel view to be set, because
        // getViewInBackpanel returns null without a view.
        moduleFormatClone.setX(moduleFormatClone.getX() + getViewInBackpanel().getMeasuredWidth());
        moduleFormatClone.setY(moduleFormatClone.getY());

        return sModuleInterface.injectInsert(context, backPanel, frontpanel, moduleFormatClone, false, 0, 0);

    }

    public void putData(Pin pin) {

        if (mRunnableProgramCore == null) {
            // Logging instead of throwing lets a module run with no program core, with its writes
            // silently lost.
            Log.e(TAG_LOG, "putData > mRunnableProgramCore = null!");
            return;
        }

        mRunnableProgramCore.putDataToMasterDataMap(pin);

    }

    public Object getData(Pin pin) {
        // No default and Object.class, so a missing value comes back as whatever the core returns
        // for a null default.
        return getData(pin, null, Object.class);
    }

    public Object getData(Pin pin, Object defaultValue) {
        // defaultValue must not be null because its runtime class becomes the expected type; for
        // example, a default of 0 asks for Integer.class.
        return getData(pin, defaultValue, defaultValue.getClass());
    }

    public Object getData(Pin pin, Object defaultValue, Class<?> classValue) {

        if (mRunnableProgramCore == null) {
            Log.e(TAG_LOG, "getData > mRunnableProgramCore = null!");
            return defaultValue;
        }

        return mRunnableProgramCore.getDataFromMasterDataMap(pin, defaultValue, classValue);

    }

    /**
     * Update LOCAL value in dataMap.
     * The given address is shifted by BASE_ADDRESS_OUTPUT before it is written.
     *
     * @param address
     * @param value
     */
    public void updateValueInDataMap(int address, Object value) {
        // Adding BASE_ADDRESS_OUTPUT matches the key used by addOutputPin; local address 3 is
        // written at 1027.
        updateValueInDataMap_DirectAddress(address + BASE_ADDRESS_OUTPUT, value);
    }

    /**
     * No shift is applied here, so subclasses calling it must pass an address that already
     * includes BASE_ADDRESS_OUTPUT where one is needed.
     */
    protected void updateValueInDataMap_DirectAddress(int address, Object value) {
        sModuleInterface.updateValueInDataMapDirectAddress(this, address, value);
    }

    public Object getOutputValueFromDataMap(int address) {
        // The address is passed exactly as given, without the shift that updateValueInDataMap
        // adds.
        return sModuleInterface.getOutputValueFromDataMap(this, address);
    }

    public void assignAddressToPin(int pin_id, int output_hash) {

        sModuleInterface.assignAddressToPin(this, pin_id, output_hash);

    }

    // region @Start SECTION: applets tools
    // every applet has separated own preferences
    public SharedPreferences getAppletPreferences(String name) {

        NioPackage annotation = getClass().getAnnotation(NioPackage.class);

        // The name joins the applet path, the @NioPackage name and the caller's name with "@".
        // Each applet therefore gets its own file per name. The class must carry @NioPackage, or
        // annotation is null and this line throws. A null applet path concatenates as the text
        // "null".
        String unique_file_name = (getAppletPath() + "@" + annotation.name() + "@" + name);

        // Every "/" becomes ":", so the name is a flat file name with no directory separators;
        // "/a/b@pkg@cfg" becomes ":a:b@pkg@cfg".
        unique_file_name = unique_file_name.replaceAll("\\/", ":");

        Log.v("NIO_MODULE", "getAppletPreferences > unique_file_name= " + unique_file_name);

        // MODE_PRIVATE keeps the file readable only by this app.
        return getContext().getSharedPreferences(unique_file_name, Context.MODE_PRIVATE);

    }
    // endregion

    // region @Start SECTION: databus
    // every module has to override process function
    protected abstract void process(int base_port_id);
    // endregion

    // region @Start SECTION: input / output address

    // every module contain connectors in connectors array
    protected LinkedBlockingQueue<Connector> connectors = new LinkedBlockingQueue<>();

    // input pins
    private SparseArray<Pin> inputPins = new SparseArray<>();

    // ouptut pins
    private SparseArray<Pin> outputPins = new SparseArray<>();

    /**
     * process is wrapped as the notifier's work, so every onTrigger call reaches the subclass's
     * process through this notifier.
     */
    private EventNotifier input_trigger = new EventNotifier(this::process);

    // clear all accumulated triggers
    public void clearOutputTriggers() {
        // Only output_triggers is emptied; pins and connectors are kept.
        output_triggers.clear();
    }

    public int sizeOfInputPins() {
        return inputPins.size();
    }

    public int sizeOfOutputPins() {
        return outputPins.size();
    }

    public int getInputPinKeyAtIndex(int index) {
        // Valid indices run from 0 to sizeOfInputPins() - 1; SparseArray orders its keys
        // ascending.
        return inputPins.keyAt(index);
    }

    public int getOutputPinKeyAtIndex(int index) {
        // The keys returned already include BASE_ADDRESS_OUTPUT, so pass them to
        // getOutputPins().get, not to getOutputPin, which would add the offset a second time.
        return outputPins.keyAt(index);
    }
    // endregion

    // triggers for every output address
    public SparseArray<ArrayList<InputTriggerPair>> output_triggers = new SparseArray<>();

    public SparseArray<Pin> getInputPins() {
        // The live array is returned, so changes made by callers change this module's pins
        // directly.
        return inputPins;
    }

    public SparseArray<Pin> getOutputPins() {
        return outputPins;
    }

    public void addInputPin(int key, Pin pin) {
        // Input keys are stored unchanged, which keeps them apart from output keys only while they
        // stay below BASE_ADDRESS_OUTPUT.
        inputPins.put(key, pin);
    }

    public void addOutputPin(int key, Pin pin) {
        // addOutputPin(2, p) stores p at 1026. getOutputPin(2) finds it, but
        // getOutputPins().get(2) does not.
        outputPins.put(key + BASE_ADDRESS_OUTPUT, pin);
    }

    public Pin getInputPin(int key) {
        return inputPins.get(key);
    }

    public Pin getOutputPin(int key) {
        return outputPins.get(key + BASE_ADDRESS_OUTPUT);
    }

    public void clearInputPins() {
        inputPins.clear();
    }

    public void clearOutputPins() {
        outputPins.clear();
    }

    // Event Notifiers TRIGGERS input/output
    // Trigger to next module
    public synchronized void triggerNext() {

        // Synchronized on this module, like the other trigger methods, so a module's triggers and
        // lifecycle calls do not run at the same time.
        sModuleInterface.triggerNext(this);

    }

    // Trigger to target with base index
    public synchronized void triggerNext(int base_index) {

        sModuleInterface.triggerNext(this, base_index);

    }

    // Run input
    public synchronized void onTrigger(final int index) {

        // The index reaches process as its base_port_id argument.
        input_trigger.doWork(true, index);

    }

    public EventNotifier getInputTrigger() {
        return input_trigger;
    }

    // region @Start SECTION: connectors
    public LinkedBlockingQueue<Connector> getConnectors() {
        return connectors;
    }

    public void setConnectors(final LinkedBlockingQueue<Connector> connectors) {
        // The queue reference is replaced, not copied, so later changes to the passed queue show
        // up in getConnectors.
        this.connectors = connectors;
    }

    public Connector getInputConnectorByID(int ID) {

        return getConnectorByID(ID);

    }

    public Connector getOutputConnectorByID(int ID) {

        // Output connector ids carry the same BASE_ADDRESS_OUTPUT offset as output pin keys.
        return getConnectorByID(ID + BASE_ADDRESS_OUTPUT);

    }

    // get connector by unique port ID
    public Connector getConnectorByID(int ID) {

        // Linear scan that returns the first connector with a matching id, or null when none
        // matches.
        for (Connector connector : connectors) {

            if (connector.getConnectorUniqueID() == ID) {

                return connector;

            }

        }

        return null;

    }

    /**
     * Add ane more dynamic input / output pin to module in main thread direct
     *
     * @param pin_direction
     * @param connector_pin_id
     * @param position
     * @param order_number
     * @return
     */
    protected Connector addDynamicPin(PinDirection pin_direction, PackingType packingType, PortTypeInterface portType, int connector_pin_id, Position position, int order_number, String title) {

        return sModuleInterface.addDynamicPin(this, pin_direction, packingType, portType, connector_pin_id, position, order_number, title);

    }

    // every class - applet in xml's place or build own connectors list

    protected void onSetProcessInput() {
        // The default fills input pins from annotations; a subclass that overrides it without
        // calling super builds its own list instead.
        AUTO_INPUT_FROM_ANNOTATION();
    }

    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    public synchronized void triggerOnPrePlay() {
        // Start triggers
        if (this instanceof ixLifeCycle) {
            ((ixLifeCycle) this).onPrePlay();
        }
    }

    public synchronized void triggerOnPlay() {
        // The key listener is registered before onPlay, so key events can arrive while onPlay
        // runs.
        registerForGlobalListeners();
        // Start triggers
        if (this instanceof ixLifeCycle) {
            ((ixLifeCycle) this).onPlay();
        }
    }

    public synchronized void triggerOnPause() {
        // Pause and stop both unregister first, so no key events reach the module during or after
        // onPause and onStop.
        unRegisterForGlobalListeners();
        if (this instanceof ixLifeCycle) {
            ((ixLifeCycle) this).onPause();
        }
    }

    public synchronized void triggerOnStop() {
        unRegisterForGlobalListeners();
        // Stop triggers
        if (this instanceof ixLifeCycle) {
            ((ixLifeCycle) this).onStop();
        }
    }

    // module format
    ModuleFormat mModuleFormat = new ModuleFormat();

    public void setModuleFormat(ModuleFormat moduleFormat) {
        // The whole format object is swapped, so uid, position, group and layout parameters all
        // come from the new object.
        mModuleFormat = moduleFormat;
    }

    public ModuleFormat getModuleFormat() {
        return mModuleFormat;
    }

    public Object getConstant(Field field, String constant_key, Object defaultValue) {
        // The field is passed through so the format can read the constant with that field; the
        // deprecated overload passes null instead.
        return mModuleFormat.GetConstant(getContext(), this, field, constant_key, defaultValue);
    }

    @Deprecated
    public Object getConstant(String constant_key, Object defaultValue) {
        return mModuleFormat.GetConstant(getContext(), this, null, constant_key, defaultValue);
    }

    public void setConstant(String constant_key, Object value) {
        mModuleFormat.SetConstant(constant_key, value);
    }

    // region @Start SECTION: BackPanel functions
    private BackPanel backPanel;

    public BackPanel getBackPanel() {
        return backPanel;
    }

    public void setBackPanel(BackPanel backPanel) {
        this.backPanel = backPanel;
    }

    // GUI_BLOCK
    public BackPanelViewAbstract getBackPanelView() {
        return mBackPanelView;
    }

    public void setBackPanelView(BackPanelViewAbstract backPanelView) {
        this.mBackPanelView = backPanelView;
    }

    public View getViewInBackpanel() {
        if (mBackPanelView == null) {
            // Callers such as injectClone, catchPosition and addToGroup depend on a view existing;
            // only this getter and catchPosition guard against null.
            Log.e(TAG_LOG, "getViewInBackpanel -> GUI_BLOCK = null!");
            return null;
        }
        return mBackPanelView.getView();
    }

    /**
     * Empty default hook for subclasses; this class never calls it.
     */
    public void onBackpanelViewCreating() {

    }

    public void onModuleCreated() {

    }

    /**
     * Empty hook; removeDirect and injectRemove call it before removal.
     */
    public void onModuleRemove() {

    }

    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelViewAbstract, View view) {

    }

    private BackPanelViewAbstract mBackPanelView;


    public View addModuleToBackpanel(BackPanel backPanel) {
        return addModuleToBackpanel(backPanel, Boolean.FALSE);
    }

    public View addModuleToBackpanel(BackPanel backPanel, Boolean pending) {
        // A requested_uid of -1 and pending FALSE are the defaults passed on; only the
        // four-argument form is synchronized.
        return addModuleToBackpanel(backPanel, -1, pending);
    }

    public View addModuleToBackpanel(BackPanel backPanel, int requested_uid) {
        return addModuleToBackpanel(backPanel, requested_uid, Boolean.FALSE);
    }

    public synchronized View addModuleToBackpanel(BackPanel backPanel, int requested_uid, Boolean pending) {

        return sModuleInterface.addModuleToBackpanel(context, this, backPanel, requested_uid, pending);

    }

    private int ring_color = -14606047;

    public int getRingColor() {
        return ring_color;
    }

    public void setRingColor(int new_ring_color) {
        ring_color = new_ring_color;
    }

    // endregion

    // Update view in backpanel
    public void refreshBlockViewInBackpanel() {

        // avoid multi call if no view yet or still not refreshed
        if (block_refresh || mBackPanelView == null || mBackPanelView.getView() == null) {
            return;
        }

        block_refresh = true;

        if (mBackPanelView != null && mBackPanelView.getView() != null) {
            sModuleInterface.refreshBlockViewInBackpanel(this);
        }

        // run unlock at last in own view UI thread
        mBackPanelView.getView().post(runnable_refresh_view_in_backpanel);

    }

    private boolean block_refresh = false;

    private Runnable runnable_refresh_view_in_backpanel = new Runnable() {
        @Override
        public void run() {

            // Runs on the view's UI thread and reopens refreshBlockViewInBackpanel for the next
            // call.
            block_refresh = false;

        }
    };

    /**
     * transient only affects Java serialization; these are scratch values for catchPosition.
     */
    private transient float pos_x_temporary = 0;

    private transient float pos_y_temporary = 0;

    public void catchPosition() {

        if (getViewInBackpanel() == null) {
            return;
        }

        pos_x_temporary = getViewInBackpanel().getX();
        pos_y_temporary = getViewInBackpanel().getY();

        // The position is saved only when both coordinates are non-zero, so a view at x=0, y=50
        // leaves the stored position unchanged.
        if (pos_x_temporary != 0 && pos_y_temporary != 0) {
            mModuleFormat.setX(pos_x_temporary);
            mModuleFormat.setY(pos_y_temporary);
        }
    }

    public void resetCachedPosition() {
        // Only the scratch values are cleared; the position stored in the format stays as it was.
        pos_x_temporary = 0;
        pos_y_temporary = 0;
    }


    public float getX() {
        // Reads the stored format position, which tracks the view only after catchPosition.
        return mModuleFormat.getX();
    }

    public float getY() {
        return mModuleFormat.getY();
    }

    // region @Start SECTION: front panel

    protected FrontPanel frontpanel;

    public FrontPanel getFrontpanel() {

        return frontpanel;

    }

    public void setFrontPanel(FrontPanel frontpanel) {

        this.frontpanel = frontpanel;

        // The panel is stored before the callback, so onFrontPanelAdded can already use
        // getFrontpanel.
        if( this instanceof ixFrontPanel ){
            ( (ixFrontPanel)this ).onFrontPanelAdded(this.frontpanel);
        }

    }

    protected FrontPanelViewAbstract mFrontPanelView;

    public FrontPanelViewAbstract getFrontPanelView() {

        if (mFrontPanelView != null) {
            return mFrontPanelView;
        }

        // Created lazily only for ixUI modules and then cached; any other module gets null every
        // time.
        if (this instanceof ixUI) {

            mFrontPanelView = new FrontPanelViewSimple(this);

            return mFrontPanelView;
        }

        return null;
    }

    public void addUserInterfaceToFrontpanel(FrontPanel frontpanel) {

        setFrontPanel(frontpanel);

        // Only INDICATOR modules add their view to the front panel; the others get the panel
        // reference but no view.
        if (getModel() == ModuleModel.INDICATOR) {
            this.frontpanel.getFrontPanelPetitioner().AddModuleView(this);
        }

    }

    // ui layout params of module, created on first access
    public UILayoutParams getUILayoutParam() {

        // Created lazily inside the format, so the parameters are kept and cloned with the rest of
        // the format.
        if (mModuleFormat.mUILayoutParams == null) {

            mModuleFormat.mUILayoutParams = new UILayoutParams();

        }

        return mModuleFormat.mUILayoutParams;
    }

    // visual params of module, created on first access
    public VisualParamsNio getVisualParamsNio() {

        if (mModuleFormat.mVisualParamsNio == null) {

            mModuleFormat.mVisualParamsNio = new VisualParamsNio();

        }

        return mModuleFormat.mVisualParamsNio;
    }

    public void addToGroup(int group_id) {
        // A group id of 0 means no group, and getParent relies on that. This needs a back panel
        // view, since mBackPanelView is used without a null check.
        mModuleFormat.group_id = group_id;
        // disable view visible in backpanel
        mBackPanelView.mView.setVisibility(View.GONE);
    }

    public void removeFromGroup() {
        mModuleFormat.group_id = 0;
        mBackPanelView.mView.setVisibility(View.VISIBLE);
    }

    public long getParentGroupID() {
        // Widened to long; findModule takes the same id as an int.
        return mModuleFormat.group_id;
    }

    public Module getParent() {

        if (mModuleFormat.group_id == 0) {
            return null;
        }

        // The group id is treated as the uid of the parent module and searched for among the back
        // panel's modules.
        return findModule(mModuleFormat.group_id);

    }
    // endregion

    /**
     * Downloads a file for this applet through the module interface.
     *
     * @param http_link
     * @param folder_name
     * @param title
     * @param target_file_name
     * @param downloadCallback
     * @param use_cache        - a file already downloaded is handed back instead of downloading again
     */
    protected void downloadFileInApplet(final String http_link, final String folder_name, final String title, final String target_file_name, final DownloadCallback downloadCallback, final Boolean use_cache) {

        // The module's context is passed so the interface can run the download and callback for
        // this applet.
        sModuleInterface.downloadFileInApplet(context, http_link, folder_name, title, target_file_name, downloadCallback, use_cache);

    }

    // region @Start SECTION: AUTOPIN
    public void AUTO_PIN_FROM_ANNOTATION() {
        // Called from the constructor, so sModuleInterface must already be set when any Module is
        // built.
        sModuleInterface.autoPinFromAnnotation(this);
    }

    public void AUTO_INPUT_FROM_ANNOTATION() {
        sModuleInterface.autoInputFromAnnotation(this);
    }

    public void AUTO_OUTPUT_FROM_ANNOTATION() {
        sModuleInterface.autoOutputFromAnnotation(this);
    }

    // endregion

    // region @Start SECTION: listeners register/unRegister
    private void registerForGlobalListeners() {

        if (this instanceof ixKeyListener) {

            // Only modules implementing ixKeyListener are registered; other modules skip both
            // calls.
            KeyListenerRepository.Register((ixKeyListener) this);

        }

    }

    private void unRegisterForGlobalListeners() {

        if (this instanceof ixKeyListener) {

            KeyListenerRepository.UnRegister((ixKeyListener) this);

        }

    }
    // endregion

    public AppletInterface getApplet() {
        return mApplet;
    }

    public void setApplet(AppletInterface applet) {
        mApplet = applet;
    }

    public void setRunnableProgramCore(RunnableProgramCoreInterface runnableProgramCore) {
        mRunnableProgramCore = runnableProgramCore;
    }

    public String getAppletPath() {

        // Returns null when there is no applet or no URI; getAppletPreferences then builds its
        // name from "null".
        if (mApplet == null || mApplet.getAppletUri() == null) {
            return null;
        }

        return mApplet.getAppletUri().getPath();

    }

    public Module findModule(int uid) {

        // Requires backPanel to be set. The scan skips null entries and returns the first module
        // whose uid matches.
        SparseArray<Module> modules = backPanel.getAllModules();

        // find module by uid
        for (int i = 0; i < modules.size(); i++) {

            Module module_item = modules.valueAt(i);

            if (module_item != null && module_item.getUUID() == uid) {

                return module_item;

            }

        }

        return null;

    }

    // find module and connector by global addresses
    public Connector findConnector(int module_id, int connector_id) {

        // Returns null when either the module or its connector is not found.
        Module module = findModule(module_id);

        Log.v(TAG_LOG, "findConnector > module= " + module);

        if (module != null) {

            return module.getConnectorByID(connector_id);

        }

        return null;
    }

    // get connector from other module
    public Connector findConnectedConnector(Connector connector) {

        if (connector == null) {
            return null;
        }

        // Routes map each output connector to the queue of input connectors it feeds.
        ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> routes = backPanel.getRoutes();

        // The cast to AbstractMap makes keySet resolve to the plain Map method instead of the
        // ConcurrentHashMap-specific return type.
        for (Connector output_connector_item : ((AbstractMap<Connector, LinkedBlockingQueue<Connector>>) routes).keySet()) {

            final LinkedBlockingQueue<Connector> input_connectors_queue = routes.get(output_connector_item);

            Log.v("findConnectedConnector", "connector_item= " + connector);
            Log.v("findConnectedConnector", "connector_item.getPinDirection()= " + connector.getPinDirection());

            if (connector.getPinDirection() == PinDirection.Output) {

                // Matching uses module id and connector id, not object identity, so a different
                // Connector object with the same ids still matches.
                if (output_connector_item.getModuleID() == connector.getModuleID() && output_connector_item.getConnectorUniqueID() == connector.getConnectorUniqueID()) {

                    if (input_connectors_queue.size() > 0) {
                        // An output can feed several inputs, but only the head of its queue is
                        // returned. The search stops at the first matching output even when its
                        // queue is empty.
                        return input_connectors_queue.peek();
                    } else {
                        return null;
                    }

                }

            } else if (connector.getPinDirection() == PinDirection.Input) {

                for (Connector input_connector_item : input_connectors_queue) {

                    if (input_connector_item.getModuleID() == connector.getModuleID() && input_connector_item.getConnectorUniqueID() == connector.getConnectorUniqueID()) {

                        // For an input, the route key found is the output that feeds it.
                        return output_connector_item;

                    }

                }

            }

        }

        // Also reached when the direction is neither Input nor Output.
        return null;

    }

    public android.graphics.drawable.Drawable getDrawable(int res_id) {
        // Uses the applet's Resources, so res_id must come from the applet package, not the host
        // app.
        return mResources.getDrawable(res_id);
    }

    public android.graphics.drawable.Drawable GetDrawableIcon(String icon_name_uid) {
        // Defaults are dark gray at an overall size of 24 dip.
        return GetDrawableIcon(icon_name_uid, Color.DKGRAY, 24);
    }

    public android.graphics.drawable.Drawable GetDrawableIcon(String icon_name_uid, int color) {
        return GetDrawableIcon(icon_name_uid, color, 24);
    }

    // return icon drawable by its name
    public android.graphics.drawable.Drawable GetDrawableIcon(String icon_name_uid, int color, int DIP_overall_size) {

        // A null or empty name returns null without calling the interface.
        if (TextUtils.isEmpty(icon_name_uid)) {
            return null;
        }

        return sModuleInterface.getDrawableIcon(this, icon_name_uid, color, DIP_overall_size);

    }


    public ModuleModel getModel() {
        return model;
    }

    public void setModel(ModuleModel model) {
        this.model = model;
    }

    // name block for field_cloneToPanels
    private String module_tools_name = "";

    public String getModuleToolsName() {
        return module_tools_name;
    }

    public void setModuleToolsName(String module_tools_name) {
        this.module_tools_name = module_tools_name;
    }


    // icon block for field_cloneToPanels
    private Drawable module_icon = null;

    public Drawable getModuleIcon() {
        if (module_icon == null) return null;
        // mutate() lets callers tint or change this drawable without affecting other drawables
        // loaded from the same resource.
        return module_icon.mutate();
    }

    // capture view as bitmap and pass it to the callback
    public Boolean onCaptureScreen(View view_child, int index_in_layout, CaptureScreenReadyCallback mCaptureScreenReadyCallback) {

        if (view_child == null) {
            // This is the only false result. A view whose bitmap could not be built still returns
            // true and hands the callback a null bitmap.
            return false;
        }

        // enabling the capability to get cache view value as bitmap
        // QUALITY_AUTO = 0;
        // QUALITY_HIGH = 1048576;
        // QUALITY_LOW = 524288;
        view_child.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view_child.setDrawingCacheEnabled(true);
        view_child.buildDrawingCache();

        // create bitmap from view
        Bitmap drawing_cache = view_child.getDrawingCache();
        // The drawing cache can be null, for example for a view that has not been laid out yet, so
        // the copy is made only when a cache exists.
        Bitmap bitmap = drawing_cache == null ? null : Bitmap.createBitmap(drawing_cache);

        if (bitmap == null) {
            Log.e("NIO MODULE", "cant create bitmap from view child: " + view_child);
        }

        if (mCaptureScreenReadyCallback != null) {
            // The callback runs before the cache is disabled, and it also receives the module's
            // elevation and the caller's layout index.
            mCaptureScreenReadyCallback.onCaptureScreenReady(bitmap, getVisualParamsNio().getElevation(), index_in_layout);
        }

        // disable the drawing cache again
        view_child.setDrawingCacheEnabled( false );

        return true;
    }

    public void odDestroy() {
    }


    // dp to pixel
    protected int DpToPixel(float value) {
        // The result is truncated toward zero: 10 dp at density 2.625 is 26.25 and becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getContext().getResources().getDisplayMetrics());
    }

    // sp to pixel
    protected int SpToPixel(float sp) {
        // Unlike dp, sp also scales with the user's font size setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getContext().getResources().getDisplayMetrics());
    }

    // pixel to dp
    protected float PixelToDp(float pixel_value) {
        // Divides by the pixels in one dp; 30 px at density 3 gives 10.0.
        return pixel_value / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getContext().getResources().getDisplayMetrics());
    }


    protected void showError(int code, String massage) {

        sModuleInterface.showAlert(this, code, massage);

    }


    protected void showToast(String message, LogType logType) {

        sModuleInterface.showToast(getContext(), message, logType);

    }

    protected void showSnack(String message, LogType logType) {

        // Without a front panel the snack is skipped and nothing is reported.
        if (frontpanel == null) {
            return;
        }

        sModuleInterface.showSnack(frontpanel.getViewGroup(), message, logType);

    }

    protected DialogFragment showFileExplorer(FileSelectMode mode, String title, String start_path, ArrayList<String> match_ext, SelectedFileListener selectedFileListener) {

        return sModuleInterface.showFileExplorer(mode, title, start_path, match_ext, selectedFileListener);

    }

    public boolean verifyPermissions(ixPermissionCallback callback, int category_index) {

        // The category index and callback are passed so the interface can report the result later
        // as well as return one now.
        return sModuleInterface.verifyPermissions(this, callback, category_index);

    }


    protected AppletInstanceInterface createAppletInstance() {
        return sModuleInterface.createAppletInstance(this);
    }

    @Override
    public String toString() {
        // getUUID is concatenated, so a null uid prints as "null" here instead of throwing.
        return "Module: " + module_tools_name + " | UID: " + getUUID() + " | Class: " + getClass().getSimpleName();
    }
}
