/*
 * Publishes a user-set complex constant into the module graph. The user enters a real and an
 * imaginary part in the settings UI, and onSettingActionConfirm combines them into output and
 * refreshes the back-panel label. process writes output to output pin slot 1 and then fires the
 * next module, and onPrePlay runs process once before play starts. The label exists only after
 * onBackpanelViewCreated has run, so the label update checks for it before writing. The settings
 * fields, output and the label are the shared state; output changes only when settings are
 * confirmed.
 */
package velvador.modules.math.nio_package_MATHs.COMPLEX;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_Mini_NumberInput;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.Complex;

import velvador.modules.math.R;

@NioPackage( OldVersionNames = {"CONSTANT_COMPLEX"} ,date ="2017", name = "Module.Math.Complex.Constant", version = 1f )
@NioTools( Category = ToolsCategory.Mathematics ,IconResource="tools_icon_math_complex_constant_64", ToolsName = "Tools.Module.Math.Complex.Constant.Name" )
@Voice (Matched={"constant complex", "complex constant","constant of complex"})
public class CONSTANT_COMPLEX extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    //==============================================================================================
    static final ModuleModel model = ModuleModel.CONSTANT;
    // Resource IDs for this tool's icon and display name; they must match the IconResource and
    // ToolsName strings in @NioTools.
    static final int ICON = R.drawable.tools_icon_math_complex_constant_64;
    static final int NAME = R.string.Tools_Module_Math_Complex_Constant_Name;
    // Colour of the number port type, reused below as the label's border colour so the constant's
    // box matches the port colour.
    static final int mBGColor=PortType.NUMBER.getColor();

    //==============================================================================================
    // List All Inputs/Outputs Pins ID.
    //==============================================================================================
    @OutputPin (CLASS=Complex.class,ID=1, Label="auto", Location=1, POSITION= Position.RIGHT,PackingType= PackingType.SINGLE,TAG = PortType.COMPLEX)
    Complex output =new Complex(0,0) ;
    //==============================================================================================
    // List All Inputs/Outputs Pins DataBase.
    //==============================================================================================
    @SettingValue(key="real")
    @UI_Mini_NumberInput(Hint="Setting.Module.Math.Complex.Constant.DB_Setting_Value_Real.Title", Pos = 1, Title = "Setting.Module.Math.Complex.Constant.DB_Setting_Value_Real.Title")
    Number DB_Setting_Value_Real = 0;

    // Stored under key "image" and read as a double when settings are confirmed; the default 0
    // gives a purely real constant.
    @SettingValue(key="image")
    @UI_Mini_NumberInput(Hint="Setting.Module.Math.Complex.Constant.DB_Setting_Value_Image.Title", Pos = 1, Title = "Setting.Module.Math.Complex.Constant.DB_Setting_Value_Image.Title")
    Number DB_Setting_Value_Image = 0;

    //==============================================================================================

    final  GradientDrawable gd= new GradientDrawable();
    // Stays null until onBackpanelViewCreated builds it, which is why the label refresh must
    // null-check it.
    TextView editText_label;
    //-Module Constructor-------------------------------------------------
    public CONSTANT_COMPLEX(Context context, ClassItem classItem  ) {
        // Registered as a CONSTANT model, which declares only an output pin and no triggers,
        // unlike the arithmetic modules.
        super(context ,model,classItem);
    }
    //==============================================================================================
    @Override
    protected void process(int TigerID){
        //-Publish the output value-------
        this.onSetProcessOutput();

        //-Notify Next Point for start new process------
        this.triggerNext();
    }

    //==============================================================================================
    @Override
    protected void onSetProcessOutput()
    {
        // Writes output directly to data-map slot 1, the ID of the @OutputPin above, rather than
        // using annotation-driven output; a different ID would leave the pin unfed.
        this.updateValueInDataMap(1,output);
    }
    //==============================================================================================
    // CallbackSettingModule
    //==============================================================================================
    @Override
    public void onSettingActionConfirm() {

        // Rebuilds output from both settings; for example, real 1.5 and image -2 give Complex(1.5,
        // -2.0). Nothing else in this class copies the settings into output, so until a confirm,
        // output stays at the field's initial 0 + 0i.
        output = new Complex(DB_Setting_Value_Real.doubleValue(),DB_Setting_Value_Image.doubleValue());
        // The label is refreshed after output is set, so it reflects the values just confirmed.
        Updte_Label_in_Schematic();
    }

    // No action on cancel: output and the label keep their last confirmed values.
    @Override
    public void onSettingActionCancel() {
    }

    // No help is provided for this module.
    @Override
    public void onSettingActionHelp() {
    }

    // The settings UI needs no extra setup here; the annotated number inputs supply the fields.
    @Override
    public void onInitializeSettingUI(View v, LinearLayout LL_SETTING, boolean keyboardVisible) {

    }

    // Pausing needs no action because the module holds no running work.
    @Override
    public void onPause() {}
    //==============================================================================================
    // Backpanel UI
    //==============================================================================================

    @SuppressLint("NewApi")
    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract bpva, View v ) {
        // clear main container
        bpva.clearMainContainer();

        // Full width and content height, so the label spans the back panel and the text centres
        // across it.
        RelativeLayout.LayoutParams editTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 30-pixel right margin keeps the label off the panel's right edge.
        editTextLP.rightMargin=30;
        editText_label = new TextView(v.getContext());
        editText_label.setTextColor(Color.DKGRAY);
        // setTextSize(float) takes sp units, so 10 scales with the user's font setting.
        editText_label.setTextSize(10);
        editText_label.setTypeface(Typeface.DEFAULT_BOLD);
        // Builds the text from each Number's toString; the default Integer zeros give "0 + 0i",
        // while Double values such as 2.5 and 3.0 give "2.5 + 3.0i".
        editText_label.setText(DB_Setting_Value_Real+" + "+DB_Setting_Value_Image+"i");
        editText_label.setGravity(Gravity.CENTER);

        // set bg color.
        gd.setColor(Color.TRANSPARENT);
        // A transparent fill with a 5-pixel corner radius and a 2-pixel border in the port colour
        // draws an outlined box around the text.
        gd.setCornerRadius(5f);
        gd.setStroke(2, mBGColor);
        // The same GradientDrawable field is reused each time the back panel is built, so its
        // settings are reapplied here on every call.
        editText_label.setBackground(gd);

        // add UI to main container.
        bpva.addMainContainer(editText_label,editTextLP);
    }
    //==============================================================================================
    // Event Action On Play,Resume,Stop
    //==============================================================================================
    @Override
    public void onPrePlay() {
        // call process in order ID=-2.
        this.process(-2);
    }
    //==============================================================================================
    private void Updte_Label_in_Schematic(){
        // Confirming settings before the back panel has been built would otherwise dereference a
        // null label.
        if (editText_label == null)return;
        // Show the current constant on the label.
        editText_label.setText(DB_Setting_Value_Real+"+"+DB_Setting_Value_Image+"i");
    }
    //==============================================================================================
    @Override
    public void onSetProcessInput() {

    }
    //==============================================================================================
    @Override
    public void onPlay() {

    }

    // Play and stop need no handling, because the value is only emitted through process.
    @Override
    public void onStop() {

    }

}
