/*
 * Presents a page of frames, each holding sections of module views, as a FrontPanel. The
 * three-argument constructor builds an editor: it inflates a layout with a two-dimensional scroll
 * view, a frame indicator, a run frame and a scroll-lock button, then fills the MotherPage from a
 * PageBuilder or with one default frame. The two-argument constructor runs the editor constructor
 * first, then builds a second MotherPage in run-time mode inside a bare runFrameLayout. Views
 * arrive through frontPanelAddView, and finishAddInLayout then reapplies layout constraints. On
 * first load it also registers a one-shot listener that refreshes sections, syncs run mode and
 * scrolls to the first frame.
 */
package com.nio.core.frontpanel.layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.nio.core.frontpanel.ModulePositioner;
import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.SimpleFrame;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.mother.TwoDScrollView;
import com.nio.core.frontpanel.mega.mother.builder.PageBuilder;
import com.nio.core.frontpanel.mega.mother.listener.FrameListener;
import com.nio.core.frontpanel.mega.mother.listener.SectionViewListener;
import com.nio.core.frontpanel.mega.mother.tools.NavigationBarMotherPage;
import com.nio.core.frontpanel.mega.runframe.runFrameLayout;
import com.nio.core.frontpanel.mega.sections.ConstraintSection;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.module.callback.ModuleCreator;
import com.nio.official.velvador.modules.base.ModuleFrameProperties;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.PositionerInterface;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;
import com.nio.xcore.frontpanel.touch.Draggability;
import com.nio.xcore.frontpanel.touch.DraggableInterface;
import com.ui.widget.AppCompatImageButtonCaption;

import nio.core_nio.R;

public class FrontPanelLayout
implements FrontPanel {
    private MotherPage motherPage;
    private ViewGroup rootview;
    private ModulePositioner positioner;
    private Context context;
    private Draggability draggabilityManager;
    /**
     * Stays true until the delayed layout task finds the page shown, so each finishAddInLayout
     * call before then registers the layout listener again.
     */
    boolean isFirstLoad;
    /**
     * A listener rather than an observer: it is added to the MotherPage's tree observer only by
     * finishAddInLayout.
     */
    ViewTreeObserver.OnGlobalLayoutListener viewTreeObserver;
    private TwoDScrollView twodimscrollview;
    /**
     * Static, so one ModuleCreator is shared by every instance and must be set through
     * setCommandBuilder before applyFrameProperties runs with a back panel.
     */
    static ModuleCreator mCommandBuilderInterface;
    private BackPanel mBackPanel;
    /**
     * Returns the same ModulePositioner that getPositioner returns.
     */
    @Override
    public PositionerInterface getFrontPanelPetitioner() {
        return this.getPositioner();
    }

    public FrontPanelLayout(Context context, PageBuilder pageBuilder, BackPanel backPanel) {
        // The positioner receives this panel before the remaining fields are set, so it must not
        // call back into them during construction.
        this.positioner = new ModulePositioner(this);
        this.draggabilityManager = new Draggability();
        this.isFirstLoad = true;
        // Reapplies the section constraints once, shortly after the first layout pass.
        this.viewTreeObserver = new ViewTreeObserver.OnGlobalLayoutListener(){

            public void onGlobalLayout() {
                // Removing itself first makes the listener fire once per registration, even though
                // the refresh below changes the layout again.
                FrontPanelLayout.this.motherPage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Posted with a 1 ms delay, so the work runs on a later message, after the pass
                // that triggered the listener has finished.
                FrontPanelLayout.this.motherPage.postDelayed(new Runnable(){

                    public void run() {
                        FrontPanelLayout.this.motherPage.requestLayout();
                        FrontPanelLayout.this.motherPage.invalidate();
                        FrontPanelLayout.this.motherPage.refreshDrawableState();
                        // Walks every section of every frame, reading them by position through
                        // size and valueAt.
                        for (FrameInterface frameInterface : FrontPanelLayout.this.motherPage.getFrames()) {
                            SectionInterface sectionInterface;
                            ConstraintSection constraintSection;
                            int n;
                            n = 0;
                            while (n < frameInterface.getSections().size()) {
                                sectionInterface = frameInterface.getSections().valueAt(n);
                                if (sectionInterface.getViewGroup() instanceof ConstraintSection) {
                                    constraintSection = (ConstraintSection)sectionInterface.getViewGroup();
                                    ConstraintSet constraintSet = new ConstraintSet();
                                    // Cloning the section's current constraints and applying them
                                    // straight back makes the ConstraintSet write them onto the
                                    // children's layout params again.
                                    constraintSet.clone(constraintSection);
                                    constraintSet.applyTo(constraintSection);
                                    sectionInterface.getBluePrintInterface().refresh();
                                }
                                ++n;
                            }
                            // Brings each frame in line with the page's current run mode after the
                            // sections are refreshed.
                            frameInterface.setRunMode(FrontPanelLayout.this.getMotherPage().getRunMode());
                        }
                        FrontPanelLayout.this.motherPage.refreshDrawer();
                        if (FrontPanelLayout.this.motherPage.getFrames().size() > 0) {
                            // Scrolls to the first frame in the collection's iteration order, and
                            // only when at least one frame exists.
                            FrontPanelLayout.this.motherPage.scrollToFrame((FrameInterface)FrontPanelLayout.this.motherPage.getFrames().toArray()[0]);
                        }
                        // If the page is not yet shown, isFirstLoad stays true and a later
                        // finishAddInLayout registers the listener again.
                        if (FrontPanelLayout.this.motherPage.isShown()) {
                            FrontPanelLayout.this.isFirstLoad = false;
                        }
                    }
                }, 1L);
            }
        };
        this.context = context;
        // Inflated without a parent, so the root view gets no layout params from a container here.
        this.rootview = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.mother_page_base, null);
        this.motherPage = (MotherPage)this.rootview.findViewById(R.id.mother_page);
        this.motherPage.setRunTimeMode(false);
        this.twodimscrollview = (TwoDScrollView)this.rootview.findViewById(R.id.twodimscrollview);
        this.motherPage.setFrontPanel(this);
        // The back panel is set before any frame is added, so addDefaultFrame and
        // applyFrameProperties see it; with a null back panel no frame-properties module is
        // created.
        this.setBackPanel(backPanel);
        if (pageBuilder != null) {
            // Builds the page from the builder with false, whereas the run-time constructor passes
            // true.
            PageBuilder.build(context, this.motherPage, pageBuilder, false);
        } else {
            this.addDefaultFrame();
        }
        // The editor starts with dragging on; setRunMode later switches it to the opposite of run
        // mode.
        this.draggabilityManager.setDraggable(true);
        ((NavigationBarMotherPage)this.rootview.findViewById(R.id.frameindicator)).setMotherPage(this.motherPage);
        runFrameLayout runFrame = (runFrameLayout)this.rootview.findViewById(R.id.frame_run_mother_page_base);
        this.motherPage.setRunFrame(runFrame);
        runFrame.setCloseButtonVisibility(true);
        this.motherPage.setChangeInViewParamInterface(new SectionViewListener(){

            @Override
            public void onViewAdded(View view, SectionInterface sectionInterface) {
            }
        });
        this.motherPage.setMotherPageChangeListener(new FrameListener(){

            @Override
            public void onFrameChanged(FrameInterface frameInterface) {
                // Each changed frame gets a frame-properties module of 100 by 100 dp, which is 200
                // by 200 px at density 2.0.
                FrontPanelLayout.this.applyFrameProperties(frameInterface, FrontPanelLayout.this.dpToPx(100.0f), FrontPanelLayout.this.dpToPx(100.0f));
            }
        });
        this.setupLockButton();
    }

    /**
     * Runs the whole editor constructor first, so the inflated page, its listeners and the scroll
     * view exist before they are replaced below.
     */
    public FrontPanelLayout(Context context, PageBuilder pageBuilder) {
        this(context, pageBuilder, null);
        this.context = context;
        // Replaces the inflated MotherPage with a new run-time page; the listeners set in the
        // editor constructor stay on the inflated one.
        this.motherPage = new MotherPage(context);
        this.motherPage.setRunTimeMode(true);
        this.motherPage.setFrontPanel(this);
        if (pageBuilder != null) {
            // Builds the page a second time, now into the new page and with true.
            PageBuilder.build(context, this.motherPage, pageBuilder, true);
        }
        // Dragging is off here, since the page is created in run-time mode.
        this.draggabilityManager.setDraggable(false);
        runFrameLayout runFrame = new runFrameLayout(context);
        this.motherPage.setRunFrame(runFrame);
        runFrame.setCloseButtonVisibility(false);
        // The root becomes the run frame, so getViewGroup returns it, while twodimscrollview still
        // refers to the inflated scroll view.
        this.rootview = runFrame;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParamBySection(ViewParent viewParent, UILayoutParams uILayoutParams) {
        // A ConstraintSection computes its own params; any other parent, MotherPage included, gets
        // frame params converted from the UI params.
        if (viewParent instanceof ConstraintSection) {
            return ((ConstraintSection)viewParent).getLayoutParamBySection(viewParent, uILayoutParams);
        }
        if (viewParent instanceof MotherPage) {
            return LayoutParamConverter.toFrameParams(uILayoutParams);
        }
        return LayoutParamConverter.toFrameParams(uILayoutParams);
    }

    @Override
    public BackPanel getBackPanel() {
        return this.mBackPanel;
    }

    @Override
    public void setBackPanel(BackPanel backPanel) {
        // Stored here and forwarded to the current MotherPage, whose own back panel is what
        // applyFrameProperties checks.
        this.mBackPanel = backPanel;
        this.motherPage.setBackPanel(backPanel);
    }

    @Override
    public void setScrollMode(Boolean enabled) {
    }

    public ModulePositioner getPositioner() {
        return this.positioner;
    }

    @Override
    public void setBackgroundMode(Boolean enabled) {
    }

    @Override
    public void changePageSize(int width, int height) {
    }

    @Override
    public int getSheetWidth() {
        return 0;
    }

    @Override
    public int getSheetHeight() {
        return 0;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this.rootview;
    }

    @Override
    public void frontPanelAddView(View view, LayoutParamSerialize layoutParamSerialize, boolean addInLayout) {
        // A serialized ID of 0 is rewritten to View.NO_ID in the passed object itself, so a view
        // with no ID gets -1 rather than 0.
        if (layoutParamSerialize.ViewID == 0) {
            layoutParamSerialize.ViewID = View.NO_ID;
        }
        view.setId(layoutParamSerialize.ViewID);
        // The view is handed to the MotherPage with false.
        this.motherPage.addViewFromSerialize(view, layoutParamSerialize, false);
        // Every draggable view shares one Draggability instance, so a single setDraggable call
        // changes them all at once.
        if (view instanceof DraggableInterface) {
            ((DraggableInterface)view).setDraggability(this.draggabilityManager);
        }
    }

    @Override
    public void frontPanelRemoveView(View view) {
        // A view whose parent is not a ViewGroup, or that has no parent, is left as it is.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup)viewParent).removeView(view);
        }
    }

    @Override
    public ViewGroup.LayoutParams createParam(com.nio.xcore.Module module) {
        // Returns 300 by 300 px frame params, whatever the module.
        return new FrameLayout.LayoutParams(300, 300);
    }

    @Override
    public ViewGroup.LayoutParams createParamDefault(com.nio.xcore.Module module) {
        return new FrameLayout.LayoutParams(300, 300);
    }

    @Override
    public void removeAll() {
    }

    @Override
    public void setPositionChildInScreen(final float X_screen, final float Y_screen, final View child) {
        // A child of a MotherPage is moved on a later message, not at once. A child of a section
        // is positioned through resizeView. Any other parent is ignored.
        ViewParent viewParent = child.getParent();
        if (viewParent instanceof MotherPage) {
            this.motherPage.post(new Runnable(){

                public void run() {
                    child.setX(X_screen);
                    child.setY(Y_screen);
                }
            });
        } else if (viewParent instanceof SectionInterface) {
            ((SectionInterface)viewParent).resizeView(child, X_screen, Y_screen);
        }
    }

    @Override
    public void moveLastChiledByScreenPosition(int x, int y) {
    }

    @Override
    public void setOnDragListener(View.OnDragListener onDragListener) {
        // Set on the current MotherPage, which in run-time mode is the page built in the
        // two-argument constructor.
        this.motherPage.setInterceptOnDragListener(onDragListener);
    }

    @Override
    public void setChildSelectListener(ModuleSelectListener moduleSelectListener) {
        this.motherPage.setModuleSelectListener(moduleSelectListener);
    }

    @Override
    public void toolsMoveToBack() {
        this.motherPage.getMotherTools().moveToBack();
    }

    @Override
    public void toolsMoveToFront() {
        this.motherPage.getMotherTools().moveToFront();
    }

    @Override
    public void toolsShowSetting() {
    }

    @Override
    public void toolsRemove() {
        this.motherPage.getMotherTools().deleteSelected();
    }

    @Override
    public Boolean getScrollMode() {
        return false;
    }

    @Override
    public Boolean getRunMode() {
        // Read from the MotherPage rather than held in this class, so it reflects any change made
        // directly on the page.
        return this.motherPage.getRunMode();
    }

    @Override
    public void setRunMode(Boolean enabled) {
        // enabled must not be null, because the comparison below unboxes it; the page is updated
        // first, then dragging is set to the opposite of run mode.
        this.motherPage.setRunMode(enabled);
        if (this.draggabilityManager != null) {
            this.draggabilityManager.setDraggable(enabled == false);
        }
        // The null checks let this run for any object whose fields were not set.
        if (this.twodimscrollview != null) {
            this.twodimscrollview.RunMode = enabled;
        }
    }

    @Override
    public void setHistoryInterface(ModuleChangeListener moduleChangeListener) {
        this.motherPage.setModuleChangeListener(moduleChangeListener);
    }

    @Override
    public void finishAddInLayout() {
        // A frame whose view group is a ConstraintLayout has its constraints reapplied the same
        // way as sections are in the delayed task.
        for (FrameInterface frameInterface : this.motherPage.getFrames()) {
            SectionInterface sectionInterface;
            if (frameInterface.getViewGroup() instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout)frameInterface.getViewGroup();
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.applyTo(constraintLayout);
            }
            int n = 0;
            // Each section is only asked to lay out and redraw here; its constraints are refreshed
            // later by the layout listener.
            while (n < frameInterface.getSections().size()) {
                sectionInterface = frameInterface.getSections().valueAt(n);
                sectionInterface.getViewGroup().requestLayout();
                sectionInterface.getViewGroup().invalidate();
                ++n;
            }
        }
        // Registration happens only while isFirstLoad is true, so later calls after the page was
        // shown just relayout.
        if (this.isFirstLoad) {
            this.motherPage.getViewTreeObserver().addOnGlobalLayoutListener(this.viewTreeObserver);
        }
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // At density 2.0, 100 dp gives 200 px. The cast truncates toward zero, so 100.4 px
        // becomes 100.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Sets the static creator for every instance, not just one.
     */
    public static void setCommandBuilder(ModuleCreator builder) {
        mCommandBuilderInterface = builder;
    }

    /**
     * Gives the content x at the middle of the visible area: scrollX 500 with a measured width of
     * 1080 gives 500 + 540 = 1040. Before measuring, the width is 0 and the result is just the
     * scroll offset.
     */
    public int getCenterX() {
        return this.twodimscrollview.getScrollX() + this.rootview.getMeasuredWidth() / 2;
    }

    public int getCenterY() {
        return this.twodimscrollview.getScrollY() + this.rootview.getMeasuredHeight() / 2;
    }

    private void setupLockButton() {
        // Each click flips the scroll view's scrollable flag, then shows "scroll" with the
        // open-lock icon when scrolling is on, and "lock" with the closed-lock icon when it is
        // off.
        final AppCompatImageButtonCaption appCompatImageButtonCaption = (AppCompatImageButtonCaption)this.rootview.findViewById(R.id.button_lock_scroll);
        appCompatImageButtonCaption.setTextColor(Color.WHITE);
        appCompatImageButtonCaption.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                FrontPanelLayout.this.twodimscrollview.setScrollable(!FrontPanelLayout.this.twodimscrollview.isScrollable());
                appCompatImageButtonCaption.setText(FrontPanelLayout.this.twodimscrollview.isScrollable() ? "scroll" : "lock");
                appCompatImageButtonCaption.setImageResource(FrontPanelLayout.this.twodimscrollview.isScrollable() ? R.drawable.ic_lock_open_black_24dp : R.drawable.ic_lock_black_24dp);
            }
        });
    }

    private void addDefaultFrame() {
        // Sizes the frame's last two fields in dp, 600 and 900, converted to pixels for the
        // current display.
        FrameProperties frameProperties = new FrameProperties(1, 2400, 2600, this.dpToPx(600.0f), this.dpToPx(900.0f));
        SimpleFrame simpleFrame = SimpleFrame.create(this.context, frameProperties, false);
        this.motherPage.addFrame(simpleFrame);
        // The name and indicator colour are set on the frame's properties after the frame is
        // already added to the page.
        simpleFrame.getFrameProperties().NamePage = "Main";
        simpleFrame.getFrameProperties().ColorIndicator = -14575885;
        // Requests a 100 by 250 dp frame-properties module, created only when a back panel is
        // already set.
        this.applyFrameProperties(simpleFrame, this.dpToPx(100.0f), this.dpToPx(250.0f));
        // The drawer refresh is posted so it runs on a later message, after the frame has been
        // added.
        this.motherPage.post(new Runnable(){

            public void run() {
                FrontPanelLayout.this.motherPage.refreshDrawer();
            }
        });
    }

    private void applyFrameProperties(FrameInterface frameInterface, int width, int height) {
        // Without a back panel nothing is created and the frame gets no properties module.
        if (this.motherPage.getBackPanel() == null) {
            return;
        }
        // mCommandBuilderInterface is static and shared by all instances. It must be set through
        // setCommandBuilder before this runs with a back panel. The module is placed at 0,0 and
        // sized width by height pixels.
        ModuleFrameProperties moduleFrameProperties = mCommandBuilderInterface.createModuleByClass(this.context, this.motherPage, null, ModuleFrameProperties.class, 0.0f, 0.0f, width, height);
        // When the creator returns null, the frame gets no properties module and no error is
        // raised.
        if (moduleFrameProperties != null) {
            moduleFrameProperties.setFrame(frameInterface);
        }
    }

    public MotherPage getMotherPage() {
        return this.motherPage;
    }
}
