/*
 * Supplies the absolute path of the external storage directory as a constant string output and
 * sends it downstream during pre-play. The path is read once when the module is built, and the
 * annotation-driven output step copies it to the pin whenever process runs. The back panel shows a
 * fixed label on a rounded background tinted with the string port colour.
 */
package velvador.modules.nio_package_FILEs.constants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.material.COLOR;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.file.R;

@Voice(Matched = "public root directory")
@NioTools(Category = ToolsCategory.File, IconResource = "ic_icon_tools_file_constant_root_public",
        ToolsName = File_Constant_Environment_root.NAME)
@NioPackage(date = "2018",
        name = "Module.File.Constant.Root.Public", version = 1.00f)

public class File_Constant_Environment_root extends com.nio.xcore.Module implements ixLifeCycle, ixSetting {
    static final String NAME = "Constant/Public Folder";
    static final ModuleModel model = ModuleModel.CONSTANT;
    static final int ICON = R.drawable.ic_icon_tools_file_constant_root_public;
    /**
     * The label background uses the STRING port colour, so the panel matches the type of the pin
     * it feeds.
     */
    static final int mBGColor = PortType.STRING.getColor();

    public File_Constant_Environment_root(Context context, ClassItem classItem) {
        super(context, model, classItem);
        // gd already exists here because field initializers run after super returns and before the
        // rest of the constructor body; the stroke is a slightly darker shade of the fill.
        gd.setColor(mBGColor);
        gd.setCornerRadius(5);
        gd.setStroke(2, COLOR.darker(mBGColor, 0.9f));
    }

    /**
     * Evaluated once per instance at construction, so a later change of storage location is not
     * seen by this module.
     */
    @OutputPin(ID = 1, Label = "auto",
            CLASS = String.class,
            Location = 1,
            TAG = PortType.STRING,
            POSITION = Position.RIGHT,
            PackingType = PackingType.SINGLE)
    String constant_value = Environment.getExternalStorageDirectory().getAbsolutePath();

    final GradientDrawable gd = new GradientDrawable();
    AppCompatTextView editText_label;

    /**
     * The id is not read; every call republishes the same path and fires the next module.
     */
    @Override
    protected void process(int id) {

        onSetProcessOutput();

        triggerNext();
    }


    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelViewSmall, View view) {
        // The container is cleared first so repeated calls do not stack labels; editText_label is
        // replaced with a new view each time.
        backPanelViewSmall.clearMainContainer();
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 30;

        editText_label = new AppCompatTextView(view.getContext());
        editText_label.setTextColor(Color.WHITE);
        editText_label.setTextSize(10);
        editText_label.setTypeface(Typeface.DEFAULT_BOLD);
        editText_label.setCompoundDrawablesRelativeWithIntrinsicBounds(GetDrawableIcon("faw-hdd", -1, 16), null, null, null);
        editText_label.setCompoundDrawablePadding(4);
        editText_label.setPadding(4, 0, 0, 0);
        editText_label.setGravity(Gravity.CENTER);
        editText_label.setMinHeight(30);
        // The one gd drawable is set as background, so every label built by this method shares
        // that same drawable instance.
        editText_label.setBackground(gd);
        editText_label.setText("Public root directory");
        backPanelViewSmall.addMainContainer(editText_label, params);
    }

    @Override
    public void onPrePlay() {
        // Calls process with -2, which process ignores, so the path is published and the next
        // module triggered during the pre-play phase.
        process(-2);
    }

    @Override
    public void onPlay() {

    }

    /**
     * Nothing to read: the module has no input pins.
     */
    @Override
    public void onSetProcessInput() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * No setting controls are built, so the confirm, cancel and help actions below have nothing to
     * act on.
     */
    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean attached) {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
