/*
 * Module that plays an animated GIF on its front panel. The GIF comes from a url setting, from a
 * file path arriving on its string input, or from a default file setting. Show_Image picks the
 * local file, then on a background task either starts a download of the url or decodes the local
 * file; a finished download arrives in the callback field. Decoded drawables go to ShowNullImage,
 * which posts them to the GifImageView. process, settings confirmation and front panel creation
 * all call Show_Image, which does nothing until onCreateFrontpanelUI has created the view.
 */
package velvador.modules.ui.image;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_FileSelect;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.interfaces.DownloadCallback;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.io.File;
import java.io.IOException;

import velvador.modules.ui.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

@NioPackage(
        date = "2018",
        version = 1.0f,
        name = "Module.UI.View.Image.Gif"
)
@NioTools(
        Category = ToolsCategory.UI,
        ToolsName = "Tools.Module.UI.View.Image.Gif.Name",
        IconResource = "ic_icon_tools_ui_gifviewer"
)
@Voice(Matched = {"gif view"})

public class UI_GifViewer extends com.nio.xcore.Module implements ixSetting, ixUI
{

    //region declare

    final static int TRIGGER_IN = 100;
    final static int TRIGGER_OUT = 200;
    final static ModuleModel model = ModuleModel.INDICATOR;
    final static int ICON = R.drawable.ic_icon_tools_ui_gifviewer;
    final static int NAME = R.string.Tools_Module_UI_View_Image_Gif_Name;
    GifImageView gifImageView;

    @InputTrigger(
            ID = TRIGGER_IN,
            Label = "TRIGGER_IN",
            Location = 2,
            POSITION = Position.LEFT
    )
    char trig_in;

    // File path from the input pin; when it is non-empty it takes priority over
    // settingDefaultFile.
    @InputPin(
            CLASS = String.class,
            ID = 1,
            Label = "auto",
            Location = 1,
            POSITION = Position.LEFT,
            PackingType = PackingType.SINGLE,
            TAG = PortType.STRING
    )
    String picture_path;

    @OutputTrigger(
            ID = TRIGGER_OUT,
            Label = "TRIGGER_OUT",
            Location = 1,
            POSITION = Position.RIGHT)
    char trigger_out;

    // When set, the url is tried first, and the local file is used only as a fallback if starting
    // the download throws.
    @SettingValue(key = "url")
    @UI_Mini_TextInput(
            Pos = 2, Title = "Setting.Module.UI.View.Image.Gif.url.Title"
            , Hint = "http://gifs.example/sample.gif"
    )

    String url;

    @SettingValue(key = "path")
    @UI_FileSelect(
            ExtensionFilter = {"gif","GIF"},
            Pos = 1,
            Title = "Setting.Module.UI.View.Image.Gif.settingDefaultFile.Title"
    )
    File settingDefaultFile;

    // File chosen by the latest Show_Image call and read by the background task.
    File local_file = null;

    //endregion

    //region constructor and process

    public UI_GifViewer(Context context, ClassItem nioDroid)
    {
        super(context, model, nioDroid);
    }

    // Inputs are read before the image is loaded, and outputs are written before triggerNext.
    @Override
    public void process(int ID)
    {
        onSetProcessInput();

        Show_Image();

        onSetProcessOutput();
        triggerNext();
    }

    @Override
    public void onSetProcessInput()
    {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSetProcessOutput()
    {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    //endregion

    //region UI

    @Override
    public void onInitializeSettingUI(View rootView, LinearLayout settingCells, boolean isDarkMode)
    {

    }

    @Override
    public void onSettingActionCancel()
    {

    }

    // Re-runs Show_Image so a changed url or default file loads right away.
    @Override
    public void onSettingActionConfirm()
    {
        Show_Image();
    }

    @Override
    public void onSettingActionHelp()
    {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup container)
    {
        FrameLayout wrapper = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(wrapper,lp);

        // GifImageView
        gifImageView = new GifImageView(container.getContext());
        container.addView(gifImageView, lp);

        Show_Image();

    }

    void Show_Image()
    {
        // Returns before doing anything when the front panel has not been created, since
        // ShowNullImage posts to this view.
        if (gifImageView == null)
            return;

        // A null or empty input path falls back to the default file setting, which may itself be
        // null.
        if (picture_path != null && !picture_path.isEmpty())
            local_file = new File(picture_path);
        else
            local_file = settingDefaultFile;

        // start
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // A non-empty url wins over any local file.
                if(url!=null && !url.isEmpty())
                {
                    // The download name is the url from its first '.' onward, with each '/' and
                    // each pair of backslashes turned into '-': "a.b/c.gif" becomes ".b-c.gif". A
                    // url without a '.' makes indexOf return -1, so substring throws and control
                    // goes to the catch below.
                    try
                    {
                        // file name derived from the url
                        String prefix = url.substring(url.indexOf("."), url.length()).replace("/", "-").replace("\\\\", "-");
                        downloadFileInApplet(url, "gif", prefix, prefix, callback, true);
                    }
                    catch (Exception e)
                    {
                        // The fallback needs an existing regular file; if there is none, or
                        // decoding fails, null is shown and the view is cleared.
                        e.printStackTrace();

                        // [!] Download ist nicht erfolgreiche...
                        if (local_file != null && local_file.isFile())
                        {
                            GifDrawable gifDrawable=null;
                            try
                            {
                                gifDrawable = new GifDrawable(local_file);
                                ShowNullImage(gifDrawable);
                            }
                            catch (Exception e1)
                            {
                                e1.printStackTrace();
                                ShowNullImage(null);
                            }
                        }
                        else
                            ShowNullImage(null);

                    }
                }
                else
                {
                    // This branch checks only for null, and any exception from GifDrawable clears
                    // the view.
                    if (local_file != null)
                    {
                        try
                        {
                            GifDrawable gifDrawable = new GifDrawable(local_file);
                            ShowNullImage(gifDrawable);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ShowNullImage(null);
                        }
                    }
                    else
                        ShowNullImage(null);

                }
            }
        });

    }

    // callback for the download in Applet mode
    DownloadCallback callback = new DownloadCallback()
    {
        // Runs when a download finishes and decodes the file at the returned local path; an
        // IOException is only printed, and the current image stays.
        @Override
        public void onCompleted(DownloadManager manager, long ID,Uri downloadLocalUri)
        {
            Log.v("downloadLocalUri",""+downloadLocalUri.getPath());

            File file = new File(downloadLocalUri.getPath());

            Log.v("Giffile","file= "+file);
            Log.v("Giffile","file.length= "+file.length());
            try
            {
                GifDrawable gifDrawable = new GifDrawable(file);
                ShowNullImage(gifDrawable);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
    };

    // Posts to the view so setImageDrawable runs on its UI thread, even when called from the
    // background task or the callback; a null drawable clears the image.
    private void ShowNullImage(final GifDrawable gifDrawable)
    {
        gifImageView.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gifImageView.setImageDrawable(gifDrawable);
                    }
                });
    }



    //endregion
}
