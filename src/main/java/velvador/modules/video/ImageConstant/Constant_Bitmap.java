/*
 * Supplies a fixed bitmap as a module output. _loadImage decodes the file chosen in the "image"
 * setting into output_bitmap. onPrePlay loads the image and calls process, which fills the output
 * pin from annotations and triggers the next module. On the back panel, an image view previews the
 * same bitmap, and the preview is reloaded when a setting change is confirmed. _loadImage is the
 * only place output_bitmap is assigned, so every caller reloads before showing or sending the
 * bitmap.
 */
package velvador.modules.video.ImageConstant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.nio.xcore.Module;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.ui.UI_ImageSelect;
import com.nio.xcore.backpanel.view.BackPanelViewAbstract;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.SettingTypes.FileSetting;

import java.io.InputStream;

import velvador.modules.video.R;

/**
 * Image[Bitmap]: Constant Object
 */
@NioPackage(name= "Module.Constant.Bitmap",date = "2018", version = 1.0f)
@NioTools(ToolsName = "Bitmap constant", Category = ToolsCategory.Image, IconResource ="ic_icon_tools_image_bitmap_constant")
@Voice(Matched = {"constant bitmap","bitmap constant"})
public class Constant_Bitmap extends Module implements ixLifeCycle,ixSetting{

    static final ModuleModel model = ModuleModel.CONSTANT;
    final static int ICON = R.drawable.ic_icon_tools_image_bitmap_constant;

    // Stays null until onBackpanelViewCreated runs; Update_Label_in_Schematic relies on this null
    // check.
    AppCompatImageView imageview;

    @SettingValue(key = "image")
    @UI_ImageSelect(Title = "Select image",ExtensionFilter = {"jpg","png","bmp","jpeg"},Pos = 1)
    FileSetting constantImage;


    public Constant_Bitmap(Context context, ClassItem _self) {
        super(context, model, _self);
    }

    @OutputPin(ID = 1,CLASS = Bitmap.class,TAG = PortType.BITMAP,
            Location = 1,
            POSITION = Position.RIGHT,
            PackingType = PackingType.SINGLE,
            Label = "auto") Bitmap output_bitmap;


    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSetProcessInput() {

    }

    @Override
    protected void process(int mode) {
        this.onSetProcessOutput();
        this.triggerNext();
    }

    @Override
    public void onSettingActionConfirm() {
        Update_Label_in_Schematic();
    }

    @Override
    public void onSettingActionCancel() {
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onInitializeSettingUI(View v, LinearLayout ll, boolean isUIReady) {
    }

    @Override
    public void onBackpanelViewCreated(BackPanelViewAbstract backPanelViewAbstract, View view) {
        backPanelViewAbstract.clearMainContainer();
        imageview = new AppCompatImageView(view.getContext());
        imageview.setMinimumWidth(50);imageview.setMinimumHeight(50);
        imageview.setBackgroundColor(Color.WHITE);
        int size = DpToPixel(48);
        RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(size,size);
        _params.rightMargin = 30;
        backPanelViewAbstract.addMainContainer(imageview,_params);

        this._loadImage();
        // The image is loaded just before it is shown, so the preview matches the current setting.
        imageview.setImageBitmap(output_bitmap);
    }

    private void Update_Label_in_Schematic(){
        // Returns early when a setting is confirmed before the back panel exists.
        if(imageview ==null) return;
        this._loadImage();
        imageview.setImageBitmap(output_bitmap);
    }



    @Override
    public void onPlay() {
    }
    @Override
    public void onPrePlay(){
        this._loadImage();
        // The image is reloaded right before publishing, so a file changed since the last preview
        // is picked up. The -2 passed to process has no effect there.
        process(-2);
    }

    private void _loadImage(){
        // With no image chosen, the output is cleared, so downstream modules receive null.
        if(constantImage ==null){
            output_bitmap =null;
        }
        else{
            InputStream in = constantImage.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so output_bitmap can be
                // null even when a file is set.
                output_bitmap = BitmapFactory.decodeStream(in);
                in.close();in.close();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
