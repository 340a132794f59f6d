/*
 * Plays a JSON vector animation in a front-panel view, driven by Load, Play and Pause input
 * triggers, and fires output triggers when playback starts and ends. Show_Image picks a source: a
 * non-empty url setting goes to the downloader, otherwise the picture_path input or, if that is
 * empty, the settingDefaultFile setting. It then reads the file on a background task, and ShowFile
 * parses it and posts it to the view. onCreateFrontpanelUI must run first: it creates
 * lottieAnimationView, applies the playback settings and attaches the listener. process and
 * Show_Image do nothing while that view is null.
 */
package velvador.modules.ui.animation;

import android.animation.Animator;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_FileSelect;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_RadioGroup;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.interfaces.DownloadCallback;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import velvador.modules.ui.R;

@NioPackage(version = 1.00f,name = "Module.UI.View.Animation.Json",date = "2018")
@NioTools(Category = ToolsCategory.UI,ToolsName = "auto",IconResource = "ic_icon_tools_view_animation_json")
@Voice(Matched = "gif view")
public class UI_AfterEffectViewer extends com.nio.xcore.Module implements ixLifeCycle,ixSetting,ixUI
{
    static final String TAG_LOG = UI_AfterEffectViewer.class.getSimpleName();

    /**
     * Output ids passed to triggerNext by the animator listener, 200 when the animation starts and
     * 201 when it ends.
     */
    static final int TRIGGER_OUT_START = 200;
    static final int TRIGGER_OUT_END = 201;

    /**
     * The char fields only carry the trigger annotations, and process compares the incoming id
     * against the matching constants.
     */
    @InputTrigger(POSITION = Position.LEFT,Label = "Load",Location = 2,ID = TRIGGER_IN_LOAD)
    char trig_in_load;
    static final int TRIGGER_IN_LOAD = 100;

    @InputTrigger(POSITION = Position.LEFT,Label = "Play",Location = 3,ID = TRIGGER_IN_PLAY)
    char trig_in_play;
    static final int TRIGGER_IN_PLAY = 101;

    @InputTrigger(POSITION = Position.LEFT,Label = "Pause",Location = 4,ID = TRIGGER_IN_PAUSE)
    char trig_in_pause;
    static final int TRIGGER_IN_PAUSE = 102;

    @OutputTrigger(POSITION = Position.RIGHT,Label = "On start",Location = 1,ID = TRIGGER_OUT_START)
    char trigger_out_start;

    @OutputTrigger(POSITION = Position.RIGHT,Label = "On end",Location = 2,ID = TRIGGER_OUT_END)
    char trigger_out_end;

    /**
     * Optional path from the input pin. When non-empty, it overrides settingDefaultFile in
     * Show_Image, but a non-empty url still wins over both.
     */
    @InputPin(ID = 1,Location = 1,POSITION = Position.LEFT,CLASS = String.class,TAG = PortType.STRING,PackingType = PackingType.SINGLE,Label = "auto")
    String picture_path;

    @SettingValue(key = "path")
    @UI_FileSelect(ExtensionFilter = {"json","mgJSON"},Title = "Setting.Module.UI.View.Animation.Json.settingDefaultFile.Title",Pos = 1)
    File settingDefaultFile;

    @SettingValue(key = "url")
    @UI_Mini_TextInput(Title = "Setting.Module.UI.View.Animation.Json.url.Title",Pos = 2,Hint = "http://...")
    String url;

    /**
     * Read only in onCreateFrontpanelUI, as are RepeatMode and RepeatCount, so these apply when
     * the panel is created.
     */
    @SettingValue(key = "hardware-accelerate")
    @UI_Switch(Title = "Use hardware acceleration?",Pos = 10)
    boolean useHardwareAcceleration = false;

    @SettingValue(key = "auto-play")
    @UI_Switch(Title = "Auto play?",Pos = 11)
    boolean AutoPlayMode = true;

    // -1 = infinite, 1 = restart, 2 = reverse
    @SettingValue(key = "repeat-mode")
    @UI_RadioGroup(Title = "Reverse repeat mode?",ListCaptions = {"Infinite","Restart","Reverse",},ListValues = {-1,1,2},Pos = 20)
    int RepeatMode = -1;

    /**
     * Used only when RepeatMode is not -1, since the infinite mode forces a count of -1.
     */
    @SettingValue(key = "repeat-count")
    @UI_NumberPicker(Title = "Repeat count",Pos = 21)
    int RepeatCount = 0;

    /**
     * Null until onCreateFrontpanelUI runs.
     */
    LottieAnimationView lottieAnimationView;

    /**
     * Source chosen by Show_Image and read afterwards by its background task.
     */
    File local_file = null;

    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_view_animation_json;
    static final int NAME = R.string.Tools_Module_UI_View_Animation_Json_Name;



    public UI_AfterEffectViewer(Context context, ClassItem classItem)
    {
        super(context, model, classItem);
    }



    /**
     * The input step runs before the null check, so it happens even when no panel exists yet.
     */
    @Override
    public void process(final int trigger_uid)
    {
        onSetProcessInput();

        if(lottieAnimationView == null)
            return;

        // Playback and loading calls are posted to the view's thread, since a trigger may arrive
        // on another thread.
        lottieAnimationView.post(new Runnable() {
            @Override
            public void run()
            {
                if(trigger_uid == TRIGGER_IN_LOAD)
                    Show_Image();
                else if(trigger_uid == TRIGGER_IN_PLAY)
                    lottieAnimationView.playAnimation(); // play
                else if(trigger_uid == TRIGGER_IN_PAUSE)
                {
                    // pause only while animating
                    if(lottieAnimationView.isAnimating())
                        lottieAnimationView.pauseAnimation();
                }
            }
        });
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

    @Override
    public void onSettingActionHelp()
    {

    }

    @Override
    public void onSettingActionConfirm()
    {
        // Reloads only the source with the confirmed settings; acceleration and repeat settings
        // are not reapplied here.
        Show_Image();
    }

    @Override
    public void onSettingActionCancel()
    {

    }


    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean Override_disable)
    {

    }

    @Override
    public void onPrePlay()
    {

    }

    @Override
    public void onPause()
    {

    }

    /**
     * Adds an empty frame and the animation view to the panel, both filling it. It then configures
     * the view, starts the first load and attaches the listener.
     */
    @Override
    public void onCreateFrontpanelUI(ViewGroup panel)
    {
        FrameLayout layout_main = new FrameLayout(panel.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        panel.addView(layout_main,params);
        lottieAnimationView = new LottieAnimationView(panel.getContext());
        panel.addView(lottieAnimationView,params);

        lottieAnimationView.useHardwareAcceleration(useHardwareAcceleration);
        // infinite mode forces an infinite repeat count
        lottieAnimationView.setRepeatCount(RepeatMode != -1 ? RepeatCount : -1);
        // The values 1 and 2 match the animator's restart and reverse modes. For example,
        // RepeatMode 2 with RepeatCount 3 gives a count of 3 with reverse, while RepeatMode -1
        // gives a count of -1 (infinite) with restart.
        lottieAnimationView.setRepeatMode(RepeatMode == 2 ? 2 : 1);


        // The settings are applied before this call so the first load uses them; the load itself
        // finishes asynchronously.
        Show_Image();

        // Start and end each publish the outputs before firing their trigger; cancel and repeat
        // fire nothing.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_START);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                onSetProcessOutput();
                triggerNext(TRIGGER_OUT_END);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

    }

    @Override
    public void onPlay()
    {
        // With auto-play off, playback waits for a Play trigger.
        if(AutoPlayMode)
        {
            lottieAnimationView.post(new Runnable() {
                @Override
                public void run()
                {
                    lottieAnimationView.playAnimation();
                }
            });
        }
    }

    @Override
    public void onStop()
    {
        lottieAnimationView.post(new Runnable() {
            @Override
            public void run()
            {
                // The null and animating checks run inside the posted task, so stopping an idle
                // view does nothing.
                if(lottieAnimationView != null && lottieAnimationView.isAnimating())
                    lottieAnimationView.pauseAnimation();
            }
        });
    }


    /**
     * Chooses the source on the calling thread, then leaves downloading or file reading to a
     * background task. Every failure path ends by clearing the view, except a read error in
     * ShowFile.
     */
    void Show_Image()
    {
        try
        {
            if (lottieAnimationView == null)
                return;

            if (picture_path != null && !picture_path.isEmpty())
                local_file = new File(picture_path);
            else
                local_file = settingDefaultFile;


            // Runs on a background executor, so file and network work stays off the UI thread.
            AsyncTask.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // A non-empty url takes precedence over any local file.
                    if (url != null && !url.isEmpty())
                    {
                        try
                        {
                            String extension = "gif";
                            // The name is the url from its first dot onward, with slashes turned
                            // into dashes. For example, a tail of ".b/c.json" becomes ".b-c.json".
                            // If the url has no dot, indexOf returns -1 and substring throws,
                            // which lands in the fallback below.
                            String subpath = url.substring(url.indexOf("."),url.length()).replace("/","-").replace("\\\\","-");
                            downloadFileInApplet(url, extension, subpath, subpath,callback,true);
                        }
                        catch (Exception err)
                        {
                            err.printStackTrace();

                            // On a download error, it falls back to the local source only if it is
                            // an existing regular file; otherwise the view is cleared.
                            if (local_file == null || !local_file.isFile())
                            {
                                ShowNullImage();
                            }
                            else
                            {
                                try
                                {
                                    ShowFile(local_file);
                                }
                                catch (Exception error)
                                {
                                    error.printStackTrace();
                                    ShowNullImage();
                                }
                            }
                        }
                    }
                    else if (local_file != null)
                    {
                        try
                        {
                            // There is no isFile check here. If reading fails, ShowFile logs the
                            // error itself and posts nothing, so the current animation stays.
                            ShowFile(local_file);
                        }
                        catch (Exception err)
                        {
                            err.printStackTrace();
                            ShowNullImage();
                        }

                    }
                    else
                    {
                        // With neither a url nor a file, the view is cleared.
                        ShowNullImage();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pauses any running animation before removing the drawable, posted to the view's thread.
     */
    private void ShowNullImage()
    {
        lottieAnimationView.post(new Runnable() {
            @Override
            public void run()
            {
                if (lottieAnimationView.isAnimating())
                    lottieAnimationView.pauseAnimation();

                lottieAnimationView.setImageDrawable(null);
            }
        });
    }

    /**
     * Reads the whole file into memory on the calling thread, then posts the parse to the view's
     * thread. Auto-play starts playback right after loading.
     */
    private void ShowFile(File file)
    {
        try
        {
            StringBuilder json = new StringBuilder();
            FileReader fileReader = new FileReader(file);
            try
            {
                // Reads in 8192-char chunks until read returns -1, appending only the count
                // actually read.
                char[] buffer = new char[8192];
                int count;
                while ((count = fileReader.read(buffer)) != -1)
                    json.append(buffer, 0, count);
            }
            finally
            {
                // Closed in finally so the reader is released even when a read throws.
                fileReader.close();
            }
            // The reader wraps the text already in memory, so the posted task never touches the
            // file.
            final JsonReader reader = new JsonReader(new StringReader(json.toString()));

            lottieAnimationView.post(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        // Passing null as the cache key means the parsed animation is not cached.
                        lottieAnimationView.setAnimation(reader,null);

                        if(AutoPlayMode)
                            lottieAnimationView.playAnimation();
                    }
                    catch (Exception err)
                    {
                        err.printStackTrace();
                    }
                }
            });
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    /**
     * Receives the finished download, turns the returned Uri path into a File and shows it through
     * ShowFile, which reads it on the thread delivering this callback.
     */
    DownloadCallback callback = new DownloadCallback()
    {
        @Override
        public void onCompleted(DownloadManager downloadManager, long ref, Uri downloadLocalUri)
        {
            Log.v(TAG_LOG,"downloadLocalUri : " + downloadLocalUri.getPath());

            File file = new File(downloadLocalUri.getPath());

            Log.v(TAG_LOG, "file= " + file);
            Log.v(TAG_LOG, "file.length= " + file.length());

            ShowFile(file);
        }
    };


}
