/*
 * Provides a flow block that shows a string input in a text view on the front panel, starting from
 * a configurable default text and styled from the annotated settings. process() pushes each
 * incoming value into a PublishSubject, and a subscription made in onPrePlay() and disposed in
 * onStop() throttles those values and sets the text on the Android main thread. Values pushed
 * while no subscription is live are not delivered by the subject, so the shown text changes only
 * between onPrePlay() and onStop().
 */
package velvador.modules.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.help.HelpClass;
import com.nio.xcore.annotation.help.HelpPin;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_Alignment;
import com.nio.xcore.annotation.ui.UI_Font;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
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
import com.nio.xcore.types.AppearanceTypes.TypefaceSetting;

import java.util.concurrent.TimeUnit;

import velvador.modules.ui.R;

@NioPackage(
        name = "Module.UI.TextView",
        version = 1f,
        date = "2017", OldVersionNames = "UI_TEXTVIEW")

@NioTools(
        Category = ToolsCategory.UI,
        IconResource = "tools_icon_textview_64",
        ToolsName = "auto")

@Voice(
        Matched = "Text View")

@HelpClass
public class UI_TextView extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {
    static final String TAG_LOG = "UI_TextView";
    private static final ModuleModel model = ModuleModel.INDICATOR;
    private static final int ICON = R.drawable.tools_icon_textview_64;
    static final int NAME = R.string.Tools_Module_UI_TextView_Name;

    /**
     * process() ignores the trigger id, so any trigger that reaches it pushes the current
     * text_value.
     */
    @HelpPin(Note = "auto")
    @InputTrigger(
            ID = 100,
            Location = 2,
            Label = "auto",
            POSITION = Position.LEFT)
    Object trig_in;

    @HelpPin(Note = "auto")
    @InputPin(CLASS = String.class,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING,
            ID = 1,
            Location = 1,
            Label = "auto",
            POSITION = Position.LEFT)
    String text_value = "";

    //<editor-fold desc="SettingsWindow">
    @SettingValue(key = "font")
    @UI_Font(Pos = 1, Title = "Setting.Module.UI.TextView.typefaceSetting.Title")
    TypefaceSetting typefaceSetting;

    /**
     * Passed to setTextSize(float), so the default 12 means 12sp.
     */
    @SettingValue(key = "font_size")
    @UI_NumberPicker(IconName = "gmd-format-size", Pos = 1, Title = "Setting.Module.UI.TextView.fontSize.Title")
    int fontSize = 12;

    @SettingValue(key = "text_color")
    @UI_Mini_ColorPicker_Fill(Pos = 2, Title = "Setting.Module.UI.TextView.text_color.Title")
    int text_color = Color.DKGRAY;

    /**
     * Set when the panel is built and shown until the first throttled value arrives.
     */
    @SettingValue(key = "text_default")
    @UI_Mini_TextInput(Hint = "Setting.Module.UI.TextView.text_default.Hint", Pos = 0, Title = "Setting.Module.UI.TextView.text_default.Title")
    String text_default = "sample Note";

    @SettingValue(key = "align")
    @UI_Alignment(Pos = 1, Title = "Setting.Module.UI.TextView.gravity.Title")
    int gravity = Gravity.CENTER;
    //</editor-fold>

    Disposable disposable;
    /**
     * Created with the field so process() can push values at any time. The view only reacts while
     * the subscription from onPrePlay() is live.
     */
    PublishSubject<String> publishSubject = PublishSubject.create();

    /**
     * Built in onCreateFrontpanelUI; the subscriber in startSubscribing() writes to this same
     * instance.
     */
    private AppCompatTextView textView;

    public UI_TextView(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    protected void process(int id_trigger) {
        // Inputs are refreshed first so text_value holds the pin's current value, not the previous
        // one.
        onSetProcessInput();
        // onNext runs on the thread that called process(); observeOn in startSubscribing() moves
        // delivery to the main thread before the view is touched.
        publishSubject.onNext(text_value);
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup layoutViewContainer) {

        textView = new AppCompatTextView(layoutViewContainer.getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        textView.setText(text_default);
        textView.setGravity(gravity);
        textView.setTextColor(text_color);
        textView.setTextSize(fontSize);

        // Without a chosen typeface the view keeps its default face.
        if (typefaceSetting != null && typefaceSetting.typeface != null)
            textView.setTypeface(typefaceSetting.typeface);

        layoutViewContainer.addView(textView, params);

    }

    @Override
    public void onPrePlay() {
        // Subscribed before any block plays, so a value sent by a block that plays first is
        // shown. The subscription is kept in disposable until onStop() releases it.
        if (disposable == null) startSubscribing();
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // The null check covers onStop() being called without a prior onPrePlay(). Clearing the
        // field afterwards lets the next onPrePlay() store a fresh subscription.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onInitializeSettingUI(View view, LinearLayout layoutViewContainer, boolean isNioPortrait) {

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

    // Throttles incoming text and applies it on the main thread
    private void startSubscribing() {
        // throttleLast passes on only the newest value of each 50 ms window: if "1", "2" and "3"
        // arrive within one window, only "3" is set, and a lone value is shown at the end of its
        // window.
        disposable = publishSubject
                .throttleLast(50, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        // Logs each value that survives the throttle, not each value pushed.
                        Log.v(TAG_LOG, "accept text= " + text);
                        textView.setText(text);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends this subscription while the field still holds it, so a new
                        // one is made only after onStop() clears it and onPrePlay() runs again.
                        throwable.printStackTrace();
                    }
                });
    }
}
