/*
 * Shows one image on the module's front panel and refreshes it whenever the module is triggered or
 * its settings are confirmed. process and onSettingActionConfirm set picture_path and then call
 * Show_Image, which turns that path into a URI. When no URI resolves, Show_Image falls back to the
 * embedded DefaultImage, then to an icon, then to a bundled guide image. Remote, file and content
 * URIs are loaded asynchronously with Picasso, with a progress bar shown until the load ends.
 * Show_Image does nothing until onCreateFrontpanelUI has built the ImageView and ProgressBar it
 * draws into.
 */
package velvador.modules.ui.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pixplicity.sharp.Sharp;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_ImageSelect;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_Spinner_Enum;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.SettingTypes.FileSetting;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import velvador.modules.ui.R;
import velvador.modules.ui.image.enums.ImageScaleTypes;
import velvador.modules.ui.image.enums.TransformationHelper;
import velvador.modules.ui.image.enums.Transformations;

@NioPackage( name = "Module.UI.View.Image.File" , OldVersionNames = "UI_IMAGEVIEW" , version = 1.0f , date = "2017")
@NioTools(Category = ToolsCategory.UI ,IconResource = "ic_tools_icon_image_imagefile" , ToolsName = "Tools.Module.UI.View.Image.File.Name")
@Voice(Matched = { "Image view" , "view of Image" , "imageview"} )
public class UI_ImageView extends com.nio.xcore.Module implements  ixSetting, ixUI {

    // These values are the IDs of the input and output trigger annotations below.
    static final int TRIGGER_IN = 100;
    static final int TRIGGER_OUT = 200;
    // Passed to the base Module constructor.
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON =R.drawable.ic_tools_icon_image_imagefile;
    static final int NAME = R.string.Tools_Module_UI_View_Image_File_Name;
    /*****************************************************************************************/
    /************************************* setting value *************************************/
    @SettingValue(key = "url")
    @UI_Mini_TextInput(Title = "Setting.Module.UI.View.Image.File.defaultFileUrl.Title", Hint = "Setting.Module.UI.View.Image.File.defaultFileUrl.Hint", Pos = 10)
    String defaultFileUrl = "";
    // Sets the ImageView scale type when the front panel is built, and also chooses centerCrop or
    // centerInside for every Picasso request.
    @SettingValue(key="scale-type" )
    @UI_Spinner_Enum(Title = "Scale type" , Pos = 1 )
    ImageScaleTypes imageScaleTypes = ImageScaleTypes.FIT_CENTER;
    // Used only when no URI resolves and DefaultImage is null, and only if it is longer than three
    // characters.
    @SettingValue(key = "icon")
    @UI_Icon(Title = "Setting.Module.UI.View.Image.File.icon.Title", Pos = 12)
    String icon;
    // Tint applied to the icon drawable only; it has no effect on loaded images.
    @SettingValue(key = "color")
    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.View.Image.File.IconColor.Title", Pos = 13)
    int IconColor = 0xff000000;
    // Embedded image that takes priority over the icon whenever no URI resolves. SVG data is
    // supported through the Sharp fallback in Show_Image.
    @SettingValue(key = "path")
    @UI_ImageSelect(Title = "Setting.Module.UI.View.Image.File.DefaultFilePath.Title", ExtensionFilter = {"jpg","png","bmp","jpeg","svg"},Pos = 1)
    FileSetting DefaultImage;
    // Applied only to Picasso loads. A DefaultImage or icon drawn directly skips it.
    @SettingValue(key = "effect-circle")
    @UI_Spinner_Enum(Title = "Image transformation", Pos = 20)
    Transformations mTransformationsType = Transformations.NoFilter;

    /************************************* setting value *************************************/
    /*****************************************************************************************/

    /*****************************************************************************************/
    /*************************************** trigger ****************************************
     */

    /**********************************************************************************************************************************************************************************************************
     * trigger IN
     */
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
    char trigger_in;
    /**********************************************************************************************************************************************************************************************************
     * trigger OUT
     */
    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 1, POSITION = Position.RIGHT)
    char trigger_out;


    /*************************************** trigger ****************************************/
    /*****************************************************************************************/

    /*****************************************************************************************/
    /************************************** input pin ***************************************/
    /**********************************************************************************************************************************************************************************************************
     * input Picture_Path
     */
    @InputPin(ID = 1 , TAG = PortType.STRING, CLASS = String.class, POSITION = Position.LEFT, Location = 1, Label = "auto", PackingType = PackingType.SINGLE)
    String picture_path;
    /************************************** input pin ***************************************/
    /*****************************************************************************************/
    ImageView _imageView;
    // Made visible when a Picasso request starts and hidden when each request ends, on success, on
    // error or after the fallback.
    ProgressBar progressBar;
    // model declares this module as an indicator to the base class.
    public UI_ImageView(Context context, ClassItem item) {
        super(context, model, item);
    }

    // Inputs are pulled first so that a path arriving on the pin is displayed. The image load runs
    // asynchronously, so outputs and the next trigger fire before it finishes.
    @Override
    protected void process(int triggerID) {

        onSetProcessInput();
            Show_Image();
        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Seeds the path from the URL setting so that the first display has something to show
        // before any input arrives.
        this.picture_path = defaultFileUrl;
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
    public void onSettingActionConfirm() {
        // Confirming the settings replaces any path that arrived on the pin with the URL setting,
        // then redraws.
        this.picture_path = defaultFileUrl;
            Show_Image();
    }
    // Views stack in the order they are added, so the progress bar sits above the image, which
    // sits above the empty background frame. All three fill the layout.
    @Override
    public void onCreateFrontpanelUI(ViewGroup layout) {

        FrameLayout frameLayout_Background = new FrameLayout(layout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(frameLayout_Background,layoutParams);

        _imageView = new ImageView(layout.getContext());
        layout.addView(_imageView,layoutParams);
        _imageView.setScaleType(imageScaleTypes.scaleType);

        progressBar = new ProgressBar(layout.getContext());
        progressBar.setPadding(7,7,7,7);
        layout.addView(progressBar,layoutParams);

            Show_Image();
    }
    @Override
    public void onInitializeSettingUI(View _View, LinearLayout layout, boolean isLive) {

    }
    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
    // Resolves imageURI in this order: picture_path, then the defaultFileUrl file path. Non-null
    // results go to Picasso. With no URI, it draws DefaultImage or the icon directly, or else
    // queues the bundled guide image.
    void Show_Image() {
        if(_imageView ==null )
            return;

        // Cleared first so that a URI from an earlier call cannot leak into this one.
        imageURI = null;

        try {
            if (this.picture_path != null && this.picture_path.length() > 0) {

                if(picture_path.toLowerCase().startsWith("http")) {
                        imageURI = Uri.parse(picture_path);
                }
                else if(picture_path.toLowerCase().startsWith("content")) {
                    imageURI = Uri.parse(picture_path);
                }
                else if(picture_path.toLowerCase().startsWith("file")) {
                    imageURI = Uri.parse(picture_path);
                }else
                {

                    // Any other text is treated as a local path. A missing file or a directory
                    // leaves imageURI null, so the fallbacks take over.
                    File fp = new File(this.picture_path);
                    if (fp != null && fp.isFile())
                        imageURI = Uri.fromFile(fp);
                }
            } else if (this.defaultFileUrl != null && this.defaultFileUrl.length() > 0) {

                // Reached only when picture_path is empty or null. Here the URL setting is read as
                // a local file path only; no URI prefixes are checked.
                File fp = new File(this.defaultFileUrl);
                if (fp != null && fp.isFile())
                    imageURI = Uri.fromFile(fp);
            }
            else if (null == this.DefaultImage) {
                imageURI = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if( null== imageURI) {
            if(null!=this.DefaultImage)
            {
                InputStream _i =DefaultImage.getInputStream();
                InputStream fallbackStream = null;
                Bitmap bitmap = null;
                try {
                    // Returns null for data that is not a supported raster format, for example SVG
                    // text.
                    bitmap = BitmapFactory.decodeStream(_i);
                    _imageView.setImageBitmap(bitmap);
                    if(bitmap==null) {
                        // not a raster image, let the vector decoder try it
                        // A second stream is opened because decodeStream has already consumed the
                        // first.
                        fallbackStream = DefaultImage.getInputStream();
                        Sharp.loadInputStream(fallbackStream).into(_imageView);
                    }
                }catch (Exception isu )
                {
                    isu.printStackTrace();
                }
                finally {
                    // Both streams are closed even when decoding throws; closeQuietly ignores the
                    // null fallback stream.
                    closeQuietly(_i);
                    closeQuietly(fallbackStream);
                }
                // This path draws synchronously without Picasso, so the selected transformation is
                // not applied.
                progressBar.setVisibility(View.GONE);
                return;
            }
            else
            {
                if( this.icon!=null && this.icon.length()>3 )
                {
                    com.mikepenz.iconics.IconicsDrawable iconDrawable = new com.mikepenz.iconics.IconicsDrawable(getContext(),this.icon);
                    iconDrawable.color(IconColor);
                    _imageView.setImageDrawable(iconDrawable.getCurrent());
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    // Last resort: a bundled resource addressed as a URI so that it goes through
                    // the same Picasso path below.
                    imageURI = resourceToUri(getResources(),R.mipmap.icon_guide_image_64 );
                }
            }
        }

        // Posted to the ImageView's message queue, so the request is built on the main thread. The
        // runnable reads the imageURI field when it runs, not when it is posted.
        _imageView.post(new Runnable() {
            @Override
            public void run() {
                try {

                    progressBar.setVisibility(View.VISIBLE);
                    Picasso picasso = Picasso.get();
                    // Drops any cached copy so that a file replaced at the same path or URL is
                    // fetched again.
                    picasso.invalidate(imageURI);
                    RequestCreator request = picasso.load(imageURI);
                    // A null result means no transformation is added to the request.
                    Transformation transformation = TransformationHelper.getTransformation( mTransformationsType ,getContext());
                    if( transformation !=null )
                        request.transform(transformation );
                    // The placeholder shows while loading. fit resizes the image to the view's
                    // bounds, which Picasso requires to be paired with centerCrop or centerInside.
                    request.placeholder(R.drawable.icon_disconnected_128).fit();
                    // Only CENTER_CROP crops; every other scale type setting is loaded with
                    // centerInside.
                    if (imageScaleTypes.scaleType == ImageView.ScaleType.CENTER_CROP)
                        request.centerCrop();
                    else
                        request.centerInside();
                    request.into(_imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A failed load hides the progress bar and shows the
                                    // disconnected icon in place of the image.
                                    progressBar.setVisibility(View.GONE);
                                    Picasso picasso = Picasso.get();
                                    picasso.load(R.drawable.icon_disconnected_128).fit().centerCrop()
                                            .into(_imageView);
                                }
                            });
                }catch (IllegalArgumentException invalidUri)
                {
                    progressBar.setVisibility(View.GONE);
                    Picasso picasso = Picasso.get();
                    picasso.load(R.drawable.icon_disconnected_128).fit().centerCrop()
                            .into(_imageView);
                }
            }
        });
    }

    // Shared between Show_Image and its posted runnable.
    Uri imageURI = null;

    private static Uri resourceToUri(Resources resources, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resID) + '/' +
                resources.getResourceTypeName(resID) + '/' +
                resources.getResourceEntryName(resID) );
    }

    // Null streams are skipped; a failing close is logged and not rethrown.
    private static void closeQuietly(InputStream stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
