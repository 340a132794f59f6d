/*
 * Shows a Material-styled dialog when the Show trigger fires, and fires the Positive or Negative
 * output trigger when the matching button is clicked. The dialog is built from the title, message,
 * image and applet input pins, with setting values as fallbacks. process first runs
 * onSetProcessInput, then posts ShowApplet to a main-looper Handler that is created on first use
 * and kept in UI_handler. ShowApplet reads the input fields and settings only when that posted
 * task runs, so it uses the values they hold at that moment. When an applet with a front panel is
 * attached, that panel replaces the message text as the dialog body.
 */
package velvador.modules.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

import static android.text.TextUtils.isEmpty;
import static com.nio.xcore.module.connector.enums.ModuleModel.MODULE;
import static com.nio.xcore.module.connector.enums.PackingType.SINGLE;
import static com.nio.xcore.module.connector.enums.Position.LEFT;
import static com.nio.xcore.module.connector.enums.Position.RIGHT;
import static com.nio.xcore.module.connector.tags.PortType.APPLET_INSTANCE;
import static com.nio.xcore.module.connector.tags.PortType.BITMAP;
import static com.nio.xcore.module.connector.tags.PortType.STRING;

@NioPackage(
        name = "Module.UI.Dialog.Embedded",
        version = 1.f,
        date = "2018")
@NioTools(
        IconResource = "ic_icon_tools_ui_dialog_embedded",
        Category = ToolsCategory.UI,
        ToolsName = "auto")
@Voice(Matched = {"embedded dialog"})
@HelpClass
public class UI_DialogMaterialEmbedded extends Module implements ixLifeCycle, ixSetting{

    static final String TAG_LOG = "UI_DialogMaterialEmbedded";

    private static final ModuleModel model = MODULE;
    private static final int ICON = R.drawable.ic_icon_tools_ui_dialog_embedded;
    static final int NAME = R.string.Tools_Module_UI_Dialog_Embedded_Name;

    //input pins |-----

    @HelpPin(Note = "auto")
    @InputPin(
       TAG = STRING,
       POSITION = LEFT,
       CLASS = String.class,
       ID = 1,
       Label = "Title",
       Location = 1,PackingType = SINGLE
    )
    String Input_Title;

    @HelpPin(Note = "auto")
    @InputPin(
            TAG = STRING,
            POSITION = LEFT,
            CLASS = String.class,
            ID = 2,
            Label = "Message",
            Location = 2,
            PackingType = SINGLE
    )
    String Input_Message;

    @HelpPin(Note = "auto")
    @InputPin(
            TAG = BITMAP,
            POSITION = LEFT,
            CLASS = Bitmap.class,
            ID = 3,
            Label = "Image",
            Location = 3,
            PackingType = SINGLE
    )
    Bitmap Input_Image;

    // Optional applet whose front panel, when it has one, becomes the dialog body in place of the
    // message; ShowApplet checks hasApplet before using it.
    @HelpPin(Note = "auto")
    @InputPin(
            TAG = APPLET_INSTANCE,
            POSITION = LEFT,
            CLASS = AppletInstanceInterface.class,
            ID = 4,
            Label = "Applet",
            Location = 4,
            PackingType = SINGLE
    )
    AppletInstanceInterface Input_AppletInstance;

    //trigger input pins |-----

    @HelpPin(Note = "auto")
    @InputTrigger(
            Label = "Show",
            POSITION = LEFT,
            Location = 5,
            ID = 100
    )
    Object trig_in;

    //trigger out pins |-----

    static final int TRIGGER_OUT_ACCEPT = 200;
    // TRIGGER_OUT_ACCEPT is both this pin's ID and the value the positive button passes to
    // triggerNext, so the two stay tied to the same constant.
    @HelpPin(Note = "auto")
    @OutputTrigger(
            Label = "Positive",
            POSITION = RIGHT,
            Location = 1,
            ID = TRIGGER_OUT_ACCEPT
    )
    Object trigger_out_accept;

    // The negative button passes this value to triggerNext, and it is also the ID of the Negative
    // pin below.
    static final int TRIGGER_OUT_REJECT = 201;
    @HelpPin(Note = "auto")
    @OutputTrigger(
            Label = "Negative",
            POSITION = RIGHT,
            Location = 2,
            ID = TRIGGER_OUT_REJECT
    )
    Object trigger_out_reject;

    // Used as the title whenever Input_Title is null or empty; for example, an empty title input
    // shows "Title" unless the setting was changed.
    @SettingValue(key = "title")
    @UI_Mini_TextInput(Pos = 0, Title="Default title",Hint = "")
    String TitleDefault = "Title";

    @SettingValue(key = "message")
    @UI_Mini_TextInput(Pos = 1, Title="Default message",Hint = "")
    String MessageDefault = "Message..";

    // Icon name handed to GetDrawableIcon; when it is null or empty the dialog gets no icon.
    @SettingValue(key = "icon")
    @UI_Icon(Pos = 2, Title = "Icon")
    String Icon;

    @SettingValue(key = "icon-color")
    @UI_Mini_ColorPicker_Fill(Pos = 3, Title="Icon color")
    int IconColor = Color.DKGRAY;

    // Always applied as the header color, including when an image header has been set from
    // Input_Image.
    @SettingValue(key = "bg-color")
    @UI_Mini_ColorPicker_Fill(Pos = 10, Title="Background color")
    int BackgroundColor = Color.WHITE;

    // An empty caption removes the positive button, and the Positive trigger can then never fire;
    // the negative caption below works the same way.
    @SettingValue(key = "button-positive")
    @UI_Mini_TextInput(Pos = 21, Title = "Positive button caption",Hint = "")
    String AcceptButtonCaption = "Accept";

    @SettingValue(key = "button-negative")
    @UI_Mini_TextInput(Pos = 23, Title = "Negative button caption",Hint = "")
    String CancelButtonCaption = "Cancel";

    public UI_DialogMaterialEmbedded(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    protected void process(int pin) {
        onSetProcessInput();

        // Created on the first trigger and reused afterwards; it is bound to the main looper
        // whatever thread process is called on.
        if (UI_handler == null)
            UI_handler = new Handler(Looper.getMainLooper());

        // the dialog has to be built and shown on the main thread
        UI_handler.post(new Runnable() {
            @Override
            public void run() {
                ShowApplet();
            }
        });
    }

    // Main-thread handler shared by every process call; it stays null until the first one.
    Handler UI_handler;

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onInitializeSettingUI(View SettingView, LinearLayout SettingLayout, boolean bNew) {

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

    // Builds and shows the dialog from the current pin and setting fields; it must run on the main
    // thread, which process ensures by posting it.
    private void ShowApplet(){
        MaterialStyledDialog.Builder builder = new
                MaterialStyledDialog.Builder(getContext())
                .setTitle( isEmpty(Input_Title)? TitleDefault : Input_Title );

        if(Input_Image!=null)
            builder.setHeaderDrawable(new BitmapDrawable(getResources(), Input_Image));

        // Built from the Icon setting together with IconColor; this step is skipped when Icon is
        // null or empty.
        if(!isEmpty(Icon))
                builder.setIcon(GetDrawableIcon(Icon,IconColor ,84));

        builder.setHeaderColorInt(BackgroundColor);

        // Each button is added only when its caption is non-empty; with both captions empty the
        // dialog has no buttons and fires neither trigger.
        if(!isEmpty(AcceptButtonCaption))
            builder.setPositiveText(AcceptButtonCaption).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog MTD, @NonNull DialogAction DA) {
                    triggerNext(TRIGGER_OUT_ACCEPT);
                }
            });

        if(!isEmpty(CancelButtonCaption))
            builder.setNegativeText(CancelButtonCaption).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog MTD, @NonNull DialogAction DA) {
                    triggerNext(TRIGGER_OUT_REJECT);
                }
            });

        // an attached applet shows its front panel instead of the message text
        if(Input_AppletInstance!=null && Input_AppletInstance.hasApplet()) {
            // This runs before getFrontPanel is read; if that call still returns null, neither a
            // custom view nor a description is set, and the dialog body is left empty.
            Input_AppletInstance.loadFrontPanel(true);
            if(Input_AppletInstance.getFrontPanel() !=null)
                builder.setCustomView(Input_AppletInstance.getFrontPanel().getViewGroup(),24,20,24,24);
        }
        else
            builder.setDescription( isEmpty(Input_Message)? MessageDefault : Input_Message );

        // Each trigger builds and shows a new dialog; nothing here dismisses dialogs shown by
        // earlier triggers.
        builder.build().show();
    }
}
