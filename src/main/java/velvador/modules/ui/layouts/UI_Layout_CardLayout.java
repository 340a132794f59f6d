/*
 * Hosts a connected applet's front panel inside a rounded, colored card on this module's front
 * panel. onCreateFrontpanelUI builds the CardView from the color and radius settings and adds it
 * to the container, and on Android 5.0 or later gives the container a rounded outline. When
 * process receives the load trigger with an applet connected, it posts ShowApplet to the card's
 * message queue, and ShowApplet moves the applet's panel view into the card. The trigger does
 * nothing until the front panel has been created, because cardView is still null before then.
 */
package velvador.modules.ui.layouts;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(version = 1.0f, name = "Module.UI.Layout.Card", date = "2018")
@NioTools(Category = ToolsCategory.UI, ToolsName = UI_Layout_CardLayout.NAME, IconResource = "ic_icon_tools_card_cardlayout")
@Voice(Matched = {"Card view"})
public class UI_Layout_CardLayout extends Module
        implements ixLifeCycle, ixSetting, ixUI {
    static final String TAG_LOG = UI_Layout_CardLayout.class.getSimpleName();
    static final String NAME = "Layouts/Card layout";
    static final int ICON = R.drawable.ic_icon_tools_card_cardlayout;
    static ModuleModel model = ModuleModel.INDICATOR;

    // Must match the ID of the input trigger below and the case label in process. A trigger with
    // any other ID is ignored.
    static final int TRIGGER_IN_LOAD_APPLET = 100;
    // Ring color applied in the constructor, separate from the card fill color setting.
    static final int backgroundColor = 0xff795548;
    //*****************************************************************************//
    //PINS
    @InputPin(
            TAG = PortType.APPLET_INSTANCE,
            PackingType = PackingType.SINGLE,
            Location = 1,
            POSITION = Position.LEFT,
            ID = 1,
            Label = "Applet",
            CLASS = AppletInstanceInterface.class)
    public AppletInstanceInterface Input_AppletInstance;

    //*****************************************************************************//
    //TRIGGER_IN
    @InputTrigger(
            Location = 2,
            POSITION = Position.LEFT,
            ID = TRIGGER_IN_LOAD_APPLET,
            Label = "TRIGGER_IN")
    char trig_in_load_applet;


    //SETTING
    @SettingValue(key = "card-color")
    @UI_Mini_ColorPicker_Fill(Pos = 2, Title = "Card color")
    int CardColor=0xffffffff;
    // Given in dp and passed through DpToPixel when the card is built. A later change to this
    // value does not reach an existing card.
    @SettingValue(key = "card-radius")
    @UI_NumberPicker(Pos = 3, Title = "Card radius (dp)")
    int CardRadiusDP=8;

    //CONSTRUCTOR
    public UI_Layout_CardLayout(Context context, ClassItem classItem) {
        super(context, model, classItem);
        setRingColor(backgroundColor);
    }

    //*****************************************************************************//
    //TRIGGER / PUSHED
    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        // Runs before the applet check, so input handling happens on every trigger, including ones
        // that are then ignored.
        onSetProcessInput();
        // With no applet connected, or one without an applet loaded, the trigger is dropped.
        if (Input_AppletInstance != null && Input_AppletInstance.hasApplet()) {

            Log.v(TAG_LOG, "UID_TRIGGER_MASTER:" + UID_TRIGGER_MASTER);

            switch (UID_TRIGGER_MASTER) {
                case TRIGGER_IN_LOAD_APPLET:
                    if (cardView != null) {
                        // View.post runs ShowApplet later on the UI thread that owns the card, so
                        // the view tree is only changed there.
                        cardView.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowApplet();
                            }
                        });
                    }
                    break;


            }
        }
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();

    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }
    //*****************************************************************************//
    //SETTING
    @Override
    public void onInitializeSettingUI(View rootview, LinearLayout internalSettingContainer, boolean initialized) {


    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
    //*****************************************************************************//
    //LIFE CYCLE
    @Override
    public void onStop() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }
    //*****************************************************************************//
    //GUI

    CardView cardView;
    // Shared MATCH_PARENT parameters. The card uses them to fill the container, and the applet
    // panel uses them to fill the card.
    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    public void onCreateFrontpanelUI(ViewGroup container) {
        cardView = new CardView(container.getContext());
        cardView.setCardBackgroundColor(CardColor);
        cardView.setRadius(DpToPixel(CardRadiusDP));
        container.addView(cardView, param);

        // ViewOutlineProvider and Outline exist only from API 21, so older devices get no outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(container);
        }
    }

    private void init_OutlineProvider(View container) {
        // The outline is set on the container, not on the card, and takes the card's radius.
        container.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                view.getDrawingRect(rect);
                // Reads the radius at each outline request, so the outline follows the card's
                // current radius.
                outline.setRoundRect(rect, cardView.getRadius());
            }
        });
    }

    // Reused by every getOutline call, so no Rect is allocated per call.
    Rect rect=new Rect();

    private void ShowApplet() {
        if (Input_AppletInstance != null && cardView != null) {
            Input_AppletInstance.loadFrontPanel(false);
            // If no front panel is available, the card keeps whatever it showed before.
            if (Input_AppletInstance.getFrontPanel() == null) return;
            View panel = Input_AppletInstance.getFrontPanel().getViewGroup();
            cardView.removeAllViews();
            // A view can have only one parent, and addView throws if the panel is still attached
            // elsewhere, so it is detached from its old parent first.
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            cardView.addView(panel, param);
        }
    }
}
