/*
 * Shows a music player fragment inside this module's front panel. onCreateFrontpanelUI removes any
 * earlier fragment, adds a FrameLayout with a random ID to the panel, and posts the adding of a
 * new fragment into that container. odDestroy removes the fragment again. process does no audio
 * work: it moves the annotated inputs to the outputs and fires the next trigger. The fragment
 * calls cast context to Activity, which throws ClassCastException if the module was built with
 * another kind of Context.
 */
package velvador.modules.sound;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaneno.jplayer.Music_Player_Fragment;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@NioPackage(
        OldVersionNames = "MEDIA_PLAYER",
        name = "Module.Sound.MediaPlayer",
        version = 1f,
        date = "2017"
)
@NioTools(
        ToolsName = "Tools.Module.Sound.MediaPlayer.Name",
        Category = ToolsCategory.Sound,
        IconResource = "media_player_tools_icon"
)
@Voice(
        Matched = "media player"
)
public class MEDIA_PLAYER extends com.nio.xcore.Module implements ixUI {
    static final ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.media_player_tools_icon;
    static final int NAME = R.string.Tools_Module_Sound_MediaPlayer_Name;
    /**
     * Shared source of container IDs across all instances.
     */
    static Random rnd = new Random();
    /**
     * Counter behind generateViewId, shared by all instances and updated atomically.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Copy of the container's ID, read by the posted runnable when it adds the fragment.
     */
    int                 ID;
    FrameLayout fragContainer;
    Music_Player_Fragment fr;

    public MEDIA_PLAYER(Context context, ClassItem item) {
        super(context, model, item);
    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup frontPanel) {
        // Without a panel there is nothing to attach to, so any existing fragment is left in
        // place.
        if (frontPanel == null) { return; }

        // Removes the fragment from an earlier call, so rebuilding the panel does not leave two
        // players.
        if (fr != null) {
            ((Activity) context).getFragmentManager().beginTransaction()
                    .remove(fr).commit();

        }
        fragContainer = new FrameLayout(frontPanel.getContext());
        // IDs fall in 123456..223455.
        fragContainer.setId(rnd.nextInt(100000)+123456);
        frontPanel.addView(fragContainer);
        ID = fragContainer.getId();

        // The fragment is added later from the container's message queue, after this method has
        // added the container to the panel. If the add fails, it is logged and the panel stays
        // empty.
        fragContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    fr = new Music_Player_Fragment();

                    ((Activity)context).getFragmentManager().beginTransaction()
                            .add(ID, fr, "music player").commit();
                } catch (Exception ex) { Log.e("MEDIA_PLAYER", "Could not add the music player fragment", ex); }
            }
        });
    }

    /**
     * Returns IDs in 1..0xFFFFFF. compareAndSet retries if another thread moved the counter
     * between the read and the update. After 0xFFFFFF is returned, the next value is 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    @Override
    public void onSetProcessInput() { AUTO_INPUT_FROM_ANNOTATION(); }

    @Override
    protected void onSetProcessOutput() { AUTO_OUTPUT_FROM_ANNOTATION(); }

    public void Set_Process_Output_UI() {}

    @Override
    protected void process(int inID) {
        // Inputs are copied straight to outputs, and then the next module is triggered.
        onSetProcessInput();

        onSetProcessOutput();
        Set_Process_Output_UI();
        triggerNext();
    }

    @Override
    public void odDestroy() {
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state. Any failure is ignored, and fr is cleared either way.
        super.odDestroy();
        if (fr != null) {
            try {
                ((Activity) context).getFragmentManager().beginTransaction().remove(fr)
                        .commitAllowingStateLoss();
            } catch (Exception e) {  }
        }  fr = null;
    }

}
