/*
 * Wraps one applet runtime loaded from an embedded applet file and forwards lifecycle calls
 * (compile, play, pause, stop, destroy) to it, each guarded by a null check so calls made before a
 * successful load do nothing. loadAppletFile throws away any previous runtime and front panel,
 * then builds and prepares a new runtime. loadFrontPanel must follow a load: it builds a front
 * panel from the applet's format and layout type, gives its positioner to the runtime so the
 * applet UI is placed in it, and makes the panel backgrounds transparent. getPorts, getTitle and
 * getAppletIcon read from the current runtime and return an empty list or null when none is
 * loaded.
 */
package com.nio.official.velvador.modules.sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nio.core.applet.AppletRuntime;
import com.nio.core.frontpanel.enums.FrontPanelLayoutType;
import com.nio.core.frontpanel.layout.FrontPanelFactory;
import com.nio.core.frontpanel.layouts.FrontPanelLayout;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.Module;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.PositionerInterface;
import com.nio.xcore.types.applet.EmbeddedAppletFile;

import java.util.ArrayList;
import java.util.Iterator;

public class AppletInstance implements AppletInstanceInterface {

    private static final String TAG_LOG = AppletInstance.class.getSimpleName();

    private Context context;

    private AppletRuntime mApplet;
    private FrontPanel mFrontPanel;


    public AppletInstance(Context context) {
        this.context = context;
    }


    @Override
    public FrontPanel getFrontPanel() {
        return mFrontPanel;
    }

    @Override
    public boolean hasApplet() {
        return mApplet != null;
    }

    @Override
    public void loadAppletFile(EmbeddedAppletFile appletFile) {
        // The old runtime is destroyed before its reference is replaced, and the front panel is
        // cleared because it was built for that runtime.
        if (mApplet != null) destroy();
        mFrontPanel = null;
        mApplet = null;
        // A null file, or one without an input stream, leaves the instance empty, so hasApplet
        // reports false and the lifecycle calls do nothing.
        if (appletFile == null || appletFile.getInputStream() == null) return;
        mApplet = new AppletRuntime(appletFile, context, null);
        // prepare runs right away, so a loaded applet is ready without a separate compile call.
        compile();
    }

    @Override
    public void compile() {
        if (mApplet != null) {
            mApplet.prepare();
        }
    }

    @Override
    public void destroy() {
        // Exceptions from the runtime are printed and swallowed so a failing teardown does not
        // reach the caller; play, pause and stop follow the same pattern.
        try {
            if (mApplet != null) mApplet.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        try {
            if (mApplet != null) mApplet.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (mApplet != null) mApplet.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            if (mApplet != null) mApplet.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Module> getPorts() {
        // Diagnostic logging only; any exception it raises is caught, so the null checks below
        // still decide the result.
        try {
            Log.v(TAG_LOG, "applet= " + mApplet);
            Log.v(TAG_LOG, "applet.getRunnableProgramCore()= " + mApplet.getRunnableProgramCore());
            Log.v(TAG_LOG, "applet.getRunnableProgramCore().map_ports= " + mApplet.getRunnableProgramCore().map_ports);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With nothing loaded a new empty list is returned, so callers can iterate without a null
        // check; otherwise the runtime's own port list is returned.
        if (mApplet == null || mApplet.getRunnableProgramCore() == null) return new ArrayList<>();
        return mApplet.getRunnableProgramCore().map_ports;
    }

    @Override
    public void loadFrontPanel(boolean clearBackground) {
        if (mApplet == null) return;
        // The layout type is read only when the applet has a format; otherwise null is passed to
        // the factory for both the format and the layout type.
        FrontPanelLayoutType frontPanelLayoutType = mApplet.mAppletFormat != null ? mApplet.getAppletMeta().layoutType : null;

        Log.v(TAG_LOG, "loadFrontPanel > layoutType:" + frontPanelLayoutType);
        if (mApplet.mAppletFormat != null) {
            mFrontPanel = FrontPanelFactory.create(mApplet.mAppletFormat.getMotherFormat(), frontPanelLayoutType, context);
        } else {
            mFrontPanel = FrontPanelFactory.create(null, frontPanelLayoutType, context);
        }

        // The positioner of the newly created panel goes to the runtime so the applet's UI is
        // built into this panel.
        PositionerInterface positioner = mFrontPanel.getFrontPanelPetitioner();
        mApplet.initializeUi(positioner);

        mFrontPanel.setRunMode(true);
        mFrontPanel.getViewGroup().setBackgroundColor(Color.TRANSPARENT);

        // Only a FrontPanelLayout exposes a mother page with frames; other panel types keep just
        // the transparent background set above.
        if (mFrontPanel instanceof FrontPanelLayout) {

            FrontPanelLayout frontPanel = (FrontPanelLayout) mFrontPanel;
            frontPanel.setBackgroundMode(false);
            frontPanel.getMotherPage().getRunFrame().setBackgroundColor(Color.TRANSPARENT);
            frontPanel.getMotherPage().setBackgroundColor(Color.TRANSPARENT);

            Iterator<FrameInterface> iFrames = frontPanel.getMotherPage().getFrames().iterator();

            Log.v(TAG_LOG, " getFrames size: " + frontPanel.getMotherPage().getFrames().size());

            // only the first frame is prepared and shown
            if (iFrames.hasNext()) {
                FrameInterface frame = iFrames.next();

                frame.getViewGroup().setBackgroundColor(Color.TRANSPARENT);
                SparseArray<SectionInterface> sections = frame.getSections();

                // With clearBackground the frame and each section switch to WRAP_CONTENT so the
                // panel shrinks to its content, and requestLayout applies the new heights.
                if (clearBackground) {
                    //set frame height
                    frame.getViewGroup().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }

                for (int i = 0; i < sections.size(); i++) {
                    sections.valueAt(i).getViewGroup().setBackgroundColor(Color.TRANSPARENT);

                    if (clearBackground) {
                        //set section height
                        sections.valueAt(i).getViewGroup().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        sections.valueAt(i).getViewGroup().requestLayout();
                    }
                }

                if (clearBackground) {
                    frame.getViewGroup().requestLayout();
                }

                // finishAddInLayout and showInRunFrame run only when the page has at least one
                // frame; with zero frames nothing is shown.
                mFrontPanel.finishAddInLayout();
                frontPanel.getMotherPage().showInRunFrame(frame, true);
            }


        }
    }


    @Override
    public String getTitle() {
        if (mApplet == null || mApplet.getAppletMeta() == null) return null;

        return mApplet.getAppletMeta().getTitle();
    }


    @Override
    public Bitmap getAppletIcon() {
        // Returns null when no runtime or no applet format is present.
        if (mApplet == null || mApplet.getAppletFormat() == null) return null;
        return mApplet.getAppletFormat().getAppletIcon();
    }


}
