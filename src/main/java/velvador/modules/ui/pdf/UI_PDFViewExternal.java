/*
 * Defines a flow module with a string "path" input pin and one input and one output trigger, and a
 * front panel holding a spinner and an error image. When created, it seeds the path pin from the
 * stored default-path setting. Each trigger runs the same fixed sequence: read the annotated
 * inputs, call Show_PDF, write the annotated outputs, then fire the next module. The front panel
 * adds both views to the container at full size and hidden. The lifecycle and setting callbacks
 * have empty bodies here.
 */
package velvador.modules.ui.pdf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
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

public class UI_PDFViewExternal extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {


    // Set Metadata
    static final String NAME = "PDF Viewer";
    /**
     * These IDs tie the trigger fields to their annotations: trig_in uses TRIGGER_IN (100) and
     * trig_out uses TRIGGER_OUT (200).
     */
    static final int TRIGGER_IN = 100, TRIGGER_OUT = 200;
    static ModuleModel model = ModuleModel.INDICATOR;
    static int ICON = R.drawable.ic_tools_icon_ui_pdf_viewer;
    static ToolsCategory PACKAGE_CATEGORY = ToolsCategory.UI;
    ///////////////////////////////          Input / Output   /////////////////////////////


    @OutputTrigger(Label = "Trigout", Location = 1, POSITION = Position.RIGHT, ID = TRIGGER_OUT)
    char trig_out;

    /**
     * Pin ID 1 fills this field during AUTO_INPUT_FROM_ANNOTATION. Before that, it holds the value
     * copied from DB_Setting_defult_path in onModuleCreated.
     */
    @InputPin(Label = "path", Location = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE,
            TAG = PortType.STRING, CLASS = String.class, ID = 1)
    String picture_path;
    int WIDTH = 180, HIGHT = 150;
    AppCompatImageView errorImageview;
    ProgressBar progressBar;
    /**
     * The value is bound to the named setting key. Its empty-string default means picture_path
     * starts non-null even when nothing is stored.
     */
    @SettingValue(key = "DB_Setting_defult_path")
    String DB_Setting_defult_path = "";
    Uri imageURI = null;

    // Input Trigger
    @InputTrigger(Label = "Trigin", Location = 2, POSITION = Position.LEFT, ID = TRIGGER_IN)
    char trig_in;

    public UI_PDFViewExternal(@NonNull Context context, @NonNull ClassItem item) {
        super(context, model, item);
    }

    //////////////////////////////////      Events     /////////////////////////////////////////

    @Override
    public void onModuleCreated() {
        // The base class finishes its creation work before the stored default path is copied into
        // the pin field.
        super.onModuleCreated();
        picture_path = DB_Setting_defult_path;
    }

    @Override
    protected void process(int trigID) {
        // Inputs are read first so Show_PDF sees the current path. Outputs are written afterwards,
        // and triggerNext comes last so downstream modules run only after the outputs are set.
        onSetProcessInput();
        Show_PDF();
        onSetProcessOutput();
        triggerNext();
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPrePlay() {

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


    ////////////////////////////////////   Input / Output      ////////////////////////////////////

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    // Output
    public void Set_Process_Output_UI() {

    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    ///////////////////////////////////////////   Show UI      ////////////////////////////////////

    @Override
    public void onInitializeSettingUI(@NonNull View view, LinearLayout container, boolean isLandscape) {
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

    @Override
    public void onCreateFrontpanelUI(@NonNull ViewGroup frontPanelContainer) {


        // A single MATCH_PARENT params object is shared by both child views, so each one fills the
        // container.
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        progressBar = new ProgressBar(frontPanelContainer.getContext());
        // The 10 dp padding is converted to pixels so the spinner's inset stays the same across
        // screen densities.
        int p=DpToPixel(10);
        progressBar.setPadding(p,p,p,p);
        errorImageview = new AppCompatImageView(frontPanelContainer.getContext());
        // Both views start GONE, so the panel shows nothing until code elsewhere changes their
        // visibility.
        errorImageview.setVisibility(View.GONE);


        progressBar.setVisibility(View.GONE);
        frontPanelContainer.addView(errorImageview, frameLayout);
        // The progress bar is added after the error image, so in a stacking container such as a
        // FrameLayout it draws on top.
        frontPanelContainer.addView(progressBar, frameLayout);


    }

    void Show_PDF() {
    }

    private void _Show_Dialog() {
    }
}
