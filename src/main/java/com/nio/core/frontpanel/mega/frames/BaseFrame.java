/*
 * Supplies the shared behaviour of the frames: it inflates one frame layout twice, once as the
 * live view tree and once as a blueprint copy, and collects the SectionInterface views found in
 * the live tree without searching inside sections. Sections are kept by ID in sections, while
 * CurrentPositionSectionMap records which view currently fills each section's slot.
 * replaceViewInSection swaps a slot's view and hands the displaced view to the MotherPage, and
 * syncSectionViews swaps every slot back to its own section. setRunMode moves the root
 * ConstraintLayout between the constraints of getLayoutId and getBluePrintLayoutId, and
 * setRunTimeMode decides whether sections carry drag listeners. The subclasses shown supply only
 * the two layout IDs and build themselves through create methods that call addSection for each
 * stored SectionProperties.
 */
package com.nio.core.frontpanel.mega.frames;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.drag.SectionDragListener;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import nio.core_nio.R;

/**
 * This is BaseFrame class. This is provide basic frame functionality
 */
public abstract class BaseFrame  implements FrameInterface {
    /**
     * Guideline tools panel returned as the ruler; initViews creates it because isEditMode starts
     * true.
     */
    private com.nio.core.frontpanel.mega.guidelines.GuidelineToolsPanel mRulerToolsConstraint;
    /**
     * Live view tree inflated from getLayoutId; its tag is this frame, which replaceViewInSection
     * uses to recognise a frame's root view.
     */
    private ViewGroup rootView;
    /**
     * Second inflation of the same layout, in which each section's placeholder is swapped for that
     * section's blueprint view; it is sized from the frame's blueprint rect.
     */
    private ViewGroup layoutBluePrints;
    private MotherPage motherParent;
    private boolean isEditMode = true;
    private boolean isShowBluePrint = false;
    /**
     * Sections keyed by section ID; a later put with the same ID replaces the earlier entry.
     */
    private SparseArray<SectionInterface> sections = new SparseArray<>();
    /**
     * Section ID mapped to the view that currently fills that slot: the section's own view group
     * after registration, or whatever view replaceViewInSection last put there.
     */
    private SparseArray<View> CurrentPositionSectionMap = new SparseArray<>();
    /**
     * Linked section; setLinkSection mirrors its IDs into the frame properties, or -1 for none.
     */
    private SectionInterface link_section;
    private FrameProperties mFrameProperties;
    private boolean DispatchChildes = false;
    private ArrayList<Integer> SectionIDs = new ArrayList<>();
    /**
     * Listeners that mFrameLifecycleInterface fans out to; the concurrent queue lets a listener be
     * added or removed while a callback loop iterates, without ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<FrameLifecycleListener> List_FrameLifecycleInterface = new ConcurrentLinkedQueue<FrameLifecycleListener>();

    /**
     * Single listener exposed by getFrameLifecycleInterface; it forwards each callback to every
     * registered listener in the order they were added.
     */
    private FrameLifecycleListener mFrameLifecycleInterface = new FrameLifecycleListener() {
        @Override
        public void onFrameAdded(FrameInterface view) {
            for (FrameLifecycleListener itrator : List_FrameLifecycleInterface) {
                itrator.onFrameAdded(view);
            }
        }

        @Override
        public void onFrameRemoved(FrameInterface view) {
            for (FrameLifecycleListener itrator : List_FrameLifecycleInterface) {
                itrator.onFrameRemoved(view);
            }
        }

        @Override
        public void onFrameChanged(FrameInterface view) {
            for (FrameLifecycleListener itrator : List_FrameLifecycleInterface) {
                itrator.onFrameChanged(view);
            }
        }
    };
    /**
     * Mode Runtime
     * <p>
     * If it's in runtime, the sections get no drag listener.
     */
    private boolean mode_runtime = false;


    private Context context;

    /**
     * Every constructor ends here; context must be stored before initViews, because inflation and
     * resource lookups go through getContext().
     */
    protected BaseFrame(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        this.context = context;
        initViews(attrs, type);
    }

    protected BaseFrame(Context context, int type) {
        this(context, null, type);
    }

    protected BaseFrame(Context context, AttributeSet attrs, int type) {
        this(context, attrs, 0, type);
    }

    /**
     * Layout of both the live frame and the blueprint copy; setRunMode also reads its constraints
     * when leaving run mode.
     */
    abstract int getLayoutId();

    /**
     * Layout whose constraints setRunMode applies to the root when entering run mode.
     */
    abstract int getBluePrintLayoutId();

    private void initViews(final AttributeSet attrs, int type) {

        // Placeholder properties carrying only the type; the create methods replace them through
        // setFrameProperties.
        mFrameProperties = new FrameProperties(type);
        CurrentPositionSectionMap.clear();
        if (isEditMode) {
            mRulerToolsConstraint = new com.nio.core.frontpanel.mega.guidelines.GuidelineToolsPanel(getContext(), this);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root has no layout params until it is added to a
        // container.
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), null, false);
        // Same layout again, so the blueprint copy holds a placeholder with each section's view ID
        // for registerSections to replace.
        layoutBluePrints = (ViewGroup) inflater.inflate(getLayoutId(), null, false);

        // enlarge the camera distance of the root view
        rootView.setCameraDistance(rootView.getCameraDistance() * 10);

        // Must run after both inflations, because it also edits layoutBluePrints.
        registerSections(rootView, 0);
        /**
         * the root view holds a reference to its frame
         */
        rootView.setTag(this);

    }

    /**
     * Walks parent's children from last to first, registering each SectionInterface and recursing
     * into other ViewGroups; a section's own children are not searched. CountSection is threaded
     * through the recursive calls and returned.
     */
    private int registerSections(ViewGroup parent, int CountSection) {
        int i = 0;
        for (i = parent.getChildCount() - 1; i >= 0; i--) {

            View child = parent.getChildAt(i);
            if (child instanceof SectionInterface) {
                SectionInterface view = (SectionInterface) child;
                SectionProperties param = view.getSectionProperties();

                view.setFrameParent(this);

                // The section is registered in both maps, with its own view group as the current
                // view of its slot.
                sections.put(view.getSectionID(), view);
                CurrentPositionSectionMap.put(param.SectionID, view.getViewGroup());

                setupDragListener(view);

                // Each registered section starts with the normal background; applyGradient may
                // overwrite it later.
                view.getViewGroup()
                        .setBackground(getContext().getResources()
                                .getDrawable(R.drawable.bg_sub_section_normal));

                View bluPrint = null;
                if (view.getBluePrintInterface() != null) {
                    bluPrint = view.getBluePrintInterface().getView();
                    if (bluPrint != null) {
                        // The blueprint view takes the section's view ID and replaces the
                        // placeholder with that ID in the blueprint copy; it is appended to the
                        // same parent with the placeholder's layout params.
                        bluPrint.setId(child.getId());
                        View lp_target = layoutBluePrints.findViewById(child.getId());
                        ViewGroup parent2 = (ViewGroup) lp_target.getParent();
                        parent2.removeView(lp_target);
                        parent2.addView(bluPrint, lp_target.getLayoutParams());
                    }
                }


            } else if (child instanceof ViewGroup) {
                CountSection = registerSections((ViewGroup) child, CountSection);
            }
        }

        return CountSection;
    }


    /**
     * Replaces the properties object by reference and repaints section backgrounds from its
     * gradient, if one is set.
     */
    public void setFrameProperties(FrameProperties FrameProperties) {
        this.mFrameProperties = FrameProperties;
        applyGradient();
    }

    /**
     * Rebuilds the properties' section list from the live sections before returning it, so every
     * call, including those from setLinkSection and toString, clears and refills that list in
     * ascending section ID order.
     */
    @Override
    public FrameProperties getFrameProperties() {
        this.mFrameProperties.getSections().clear();
        for (int i = 0; i < getSections().size(); i++) {
            SectionInterface section = getSections().valueAt(i);
            mFrameProperties.getSections().add(section.getSectionProperties());
        }
        return mFrameProperties;
    }

    /**
     * When a registered section has the same ID, the new section's view takes over its slot: same
     * view ID, same index in the same container, and the given params or, failing those, the old
     * view's params; its blueprint view likewise replaces the blueprint entry with that ID. With
     * null layoutParams, the section's stored param is converted to ConstraintLayout params first.
     * When no ID matches, the section is only registered and its view is not attached here.
     */
    public void addSection(SectionInterface new_section, ViewGroup.LayoutParams layoutParams) {
        if (layoutParams == null && new_section.getSectionProperties().param != null) {
            layoutParams = LayoutParamConverter.toConstraintParams(new_section.getSectionProperties().param);
        }

        new_section.setFrameParent(this);
        SectionProperties param = new_section.getSectionProperties();
        Log.v("Frame_Vertical_3Secti", "AddSection   getSectionID=" + new_section.getSectionID() + "    param=" + layoutParams + "   id=" + param.ViewID);
        for (int i = 0; i < sections.size(); i++) {
            SectionInterface section = sections.valueAt(i);
            if (section.getSectionID() == new_section.getSectionID()) {
                ViewGroup contaner = (ViewGroup) section.getViewGroup()
                        .getParent();

                // Copying the view ID keeps constraints in the frame layout that refer to this ID
                // pointing at the new view.
                new_section.getViewGroup().setId(section.getViewGroup().getId());
                new_section.getSectionProperties().ViewID = section.getViewGroup().getId();
                if (contaner != null) {
                    int position = contaner.indexOfChild(section.getViewGroup());
                    contaner.removeView(section.getViewGroup());
                    contaner.addView(
                            new_section.getViewGroup(),
                            position,
                            layoutParams == null ? section.getViewGroup()
                                    .getLayoutParams() : layoutParams);

                    View bluPrint = null;
                    if (new_section.getBluePrintInterface() != null) {
                        bluPrint = new_section.getBluePrintInterface().getView();
                        if (bluPrint != null) {
                            bluPrint.setId(new_section.getViewGroup().getId());
                            View lp_target = layoutBluePrints.findViewById(new_section.getViewGroup().getId());
                            ViewGroup parent2 = (ViewGroup) lp_target.getParent();
                            parent2.removeView(lp_target);
                            parent2.addView(bluPrint, lp_target.getLayoutParams());
                        }

                    }
                    // Section IDs are unique keys in sections, so at most one entry can match.
                    break;
                } else {
                    // Reached when the matching section's view has no parent; the new view is then
                    // left unattached.
                    Log.e("Frame_Vertical_3Secti", "AddSection    getSectionID=" + new_section.getSectionID() + "    param=" + layoutParams + "   id=" + param.ViewID);
                }
            }
        }
        SectionIDs.add(param.SectionID);
        new_section.setFrameParent(this);
        // Registration happens whether or not a slot was taken over, and it replaces the old entry
        // under this ID.
        sections.put(new_section.getSectionID(), new_section);
        // The new view becomes the slot's current view, even if a replacement view was shown there
        // before.
        CurrentPositionSectionMap.put(param.SectionID, new_section.getViewGroup());

        // The drag listener follows mode_runtime: none while in runtime mode.
        setupDragListener(new_section);

        new_section.getViewGroup().setBackground(getContext().getResources().getDrawable(R.drawable.bg_sub_section_normal));

    }

    @Override
    public SparseArray<SectionInterface> getSections() {
        return sections;
    }

    @Override
    public SparseArray<View> getCurrentPositionSectionMap() {
        return CurrentPositionSectionMap;
    }

    @Override
    public ViewGroup getViewGroup() {
        return rootView;
    }

    /**
     * Before returning the blueprint copy, sizes it to the frame's blueprint rect, but only when
     * it already has layout params, and matches its visibility to isShowBluePrint.
     */
    @Override
    public ViewGroup getViewGroupBlueprint() {
        if (layoutBluePrints.getLayoutParams() != null) {
            layoutBluePrints.getLayoutParams().width = getRectBluePrintPositionInMotherPage().width();
            layoutBluePrints.getLayoutParams().height = getRectBluePrintPositionInMotherPage().height();
        }
        layoutBluePrints.setVisibility(isShowBluePrint ? View.VISIBLE : View.GONE);
        return layoutBluePrints;
    }

    /**
     * True once initViews has inflated the blueprint copy.
     */
    @Override
    public boolean hasBluePrint() {
        return layoutBluePrints != null;
    }


    @Override
    public MotherPage getMotherParent() {
        return motherParent;
    }

    @Override
    public void setMotherParent(MotherPage motherParent) {
        this.motherParent = motherParent;
    }

    @Override
    public com.nio.core.frontpanel.mega.guidelines.PanelLayouts getRuler() {
        return mRulerToolsConstraint;
    }

    /**
     * Stores the link and mirrors it into the frame properties as section and frame IDs, with -1
     * for both when cleared.
     */
    @Override
    public void setLinkSection(SectionInterface new_section) {
        this.link_section = new_section;
        if (new_section == null) {
            getFrameProperties().Link_Section_ID = -1;
            getFrameProperties().Link_Frame_ID = -1;
        } else {
            getFrameProperties().Link_Section_ID = new_section.getSectionID();
            getFrameProperties().Link_Frame_ID = new_section.getFrameID();
        }
    }

    @Override
    public SectionInterface getLinkToSection() {
        return link_section;
    }

    /**
     * Both replace methods delegate to replaceViewInSection and return its result.
     */
    @Override
    public boolean replaceWithFrame(SectionInterface section, FrameInterface new_frame) {
        return replaceViewInSection(section, new_frame.getViewGroup());
    }

    @Override
    public boolean replaceWithSection(SectionInterface section, SectionInterface new_section) {
        return replaceViewInSection(section, new_section.getViewGroup());
    }

    /**
     * Returns the properties' own Rect, so a caller that modifies it changes the stored position.
     */
    @Override
    public Rect getRectPositionInMotherPage() {
        return mFrameProperties.position_in_motherPage;
    }

    @Override
    public Rect getRectBluePrintPositionInMotherPage() {
        return mFrameProperties.getBlueprint();
    }

    /**
     * Restores every slot whose current view is not its section's own view group;
     * replaceViewInSection moves each displaced view onto the mother page and, if that view is a
     * frame's root, calls this on that frame, so nested frames are restored recursively.
     */
    @Override
    public void syncSectionViews() {
        for (int i = 0; i < getSections().size(); i++) {
            SectionInterface section1 = getSections().valueAt(i);

            if (CurrentPositionSectionMap.get(section1.getSectionID()) != section1.getViewGroup()) {
                replaceViewInSection(section1, section1.getViewGroup());
            }
        }
    }

    @Override
    public int getFrameID() {
        return this.mFrameProperties.FrameID;
    }

    /**
     * Stores the flag and forwards it to the sections registered now; sections added later do not
     * receive it from this call.
     */
    @Override
    public void setDispatchChild(boolean dispatchChild) {
        this.DispatchChildes = dispatchChild;
        for (int i = 0; i < getSections().size(); i++) {
            SectionInterface section1 = getSections().valueAt(i);
            section1.setDispatchChild(this.DispatchChildes);
        }

    }

    /**
     * Switches each section first; then, when the root is a ConstraintLayout, the constraints of
     * getBluePrintLayoutId (run) or getLayoutId (edit) are read from the layout resource and
     * applied to the existing views.
     */
    @Override
    public void setRunMode(Boolean isRun) {

        for (int i = 0; i < getSections().size(); i++) {

            SectionInterface section1 = getSections().valueAt(i);
            section1.setRunModeSection(isRun);

        }
        if (isRun) {
            if (rootView instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                // Transitions need API 19 (KITKAT), so older devices change constraints without
                // animation; beginDelayedTransition must come before applyTo so that the 500 ms
                // animation captures the change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Transition transition = new AutoTransition();
                    transition.setDuration(500);
                    transition.setInterpolator(new AccelerateDecelerateInterpolator());
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                }
                ConstraintSet constraintSet = new ConstraintSet();
                // clone reads the layout's constraints by view ID, which is why replaced views
                // take over their slot's ID.
                constraintSet.clone(getContext(), getBluePrintLayoutId());
                constraintSet.applyTo(constraintLayout);

            }

        } else {
            if (rootView instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Transition transition = new AutoTransition();
                    transition.setDuration(500);
                    transition.setInterpolator(new AccelerateDecelerateInterpolator());
                    TransitionManager.beginDelayedTransition(constraintLayout, transition);
                }
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(getContext(), getLayoutId());
                constraintSet.applyTo(constraintLayout);

            }

        }

    }

    @Override
    public void addLifecycleListener(FrameLifecycleListener LifecycleInterface) {
        this.List_FrameLifecycleInterface.add(LifecycleInterface);
    }

    @Override
    public void removeLifecycleListener(FrameLifecycleListener LifecycleInterface) {
        this.List_FrameLifecycleInterface.remove(LifecycleInterface);

    }

    @Override
    public FrameLifecycleListener getFrameLifecycleInterface() {
        return mFrameLifecycleInterface;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Calls getFrameProperties, so printing the frame also rebuilds the properties' section list.
     */
    @Override
    public String toString() {
        return "" + getFrameID() + " " + getFrameProperties().NamePage;
    }

    /**
     * Reinstalls the drag listener of each current section under the new mode: none while running,
     * a fresh SectionDragListener otherwise.
     */
    @Override
    public void setRunTimeMode(boolean mode_runtime) {
        this.mode_runtime = mode_runtime;


        for (int i = 0; i < getSections().size(); i++) {

            SectionInterface section1 = getSections().valueAt(i);
            setupDragListener(section1);
        }

    }

    /**
     * Counts as shown only when the flag is set and the blueprint copy exists.
     */
    @Override
    public boolean getShowBluePrint() {
        return isShowBluePrint && hasBluePrint();
    }

    /**
     * Updates the visibility at once, then notifies the mother page, so a mother parent must be
     * set before this is called.
     */
    @Override
    public void setShowBluePrint(boolean isShow) {
        this.isShowBluePrint = isShow;
        if (layoutBluePrints != null) layoutBluePrints.setVisibility(isShowBluePrint ? View.VISIBLE : View.GONE);
        getMotherParent().onFrameUpdate(this);

    }

    /**
     * When a gradient is set, gives each section its own new drawable from it; without one, the
     * backgrounds are left as they are.
     */
    @Override
    public void applyGradient() {
        if (this.mFrameProperties.getBgGradient() != null) {

            for (int i = 0; i < sections.size(); i++) {

                sections.valueAt(i).getViewGroup().setBackground(this.mFrameProperties.getBgGradient().CreateGradientDrawable());


            }
        }
    }

    /**
     * Returns false if the section does not belong to this frame
     * or its current view has no tag.
     */
    private boolean replaceViewInSection(SectionInterface section, ViewGroup new_view) {
        final String TAG = BaseFrame.class.getSimpleName();
        Log.v(TAG, "ReplaceViewInSection Start");
        // Only this frame's own sections can be replaced here.
        if (sections.indexOfValue(section) < 0) return false;
        View current_view = CurrentPositionSectionMap.get(section.getSectionID());
        // Nothing to do when the slot already shows this view.
        if (current_view == new_view) return true;

        //exchange current_view and new_view inside the same parent;
        ViewGroup current_view_parent = (ViewGroup) current_view.getParent();
        Rect current_position_in_motherPage = new Rect();

        // The tag shows what the displaced view belongs to. A frame's root carries its frame (see
        // initViews), so that frame's stored rect is used. A section view's position is its hit
        // rect shifted by the blueprint copy's hit rect offset: hit rect (10,20,110,220) with the
        // blueprint at (300,50) gives left 310, top 70, width 100, height 200. Any other tag
        // leaves the rect empty.
        if (current_view.getTag() == null) {
            return false;
        } else {

            if (current_view.getTag() instanceof FrameInterface) {
                current_position_in_motherPage = ((FrameInterface) current_view.getTag()).getRectPositionInMotherPage();
            } else if (current_view.getTag() instanceof SectionInterface) {
                Rect parentRect = new Rect();
                layoutBluePrints.getHitRect(parentRect);
                current_view.getHitRect(current_position_in_motherPage);
                current_position_in_motherPage.offset(parentRect.left, parentRect.top);
            }
            // Read before the old view is removed, so the new view gets the slot's exact params.
            ViewGroup.LayoutParams current_View_Params = current_view.getLayoutParams();

            // Any drag offset on the incoming view is cleared so that it sits exactly in the slot.
            new_view.setTranslationX(0);
            new_view.setTranslationY(0);

            // Taking the slot's view ID keeps the frame's constraints, and the ConstraintSets
            // applied in setRunMode, pointing at this view.
            new_view.setId(current_view.getId());

            // A view can have only one parent, so the incoming view is detached first; addView
            // would otherwise throw IllegalStateException.
            if (new_view.getParent() != null) {
                ((ViewGroup) new_view.getParent()).removeView(new_view);
            }

            // The index is read before removal so the new view is inserted at the same position.
            int position = current_view_parent.indexOfChild(current_view);
            current_view_parent.removeView(current_view);

            // The displaced view is kept, placed on the mother page at the computed rect.
            getMotherParent().placeView(current_view,
                    current_position_in_motherPage.left,
                    current_position_in_motherPage.top,
                    current_position_in_motherPage.width(),
                    current_position_in_motherPage.height()
            );


            // A displaced frame puts its own sections' views back, so nested replacements unwind.
            if (current_view.getTag() instanceof FrameInterface) {
                Log.v(TAG, " ResetToDefaultSections current_view is FrameInterface Try to ResetToDefaultSections");
                ((FrameInterface) current_view.getTag()).syncSectionViews();
            }
            current_view_parent.addView(new_view, position, current_View_Params);

            // Records the new view as the slot's current view; syncSectionViews compares against
            // this map.
            CurrentPositionSectionMap.put(section.getSectionID(), new_view);

            Log.v(TAG, "ReplaceViewInSection End");
            return true;
        }
    }


    /**
     * Each call builds a new listener with freshly loaded normal and drag-enter drawables; in
     * runtime mode the listener is cleared instead.
     */
    private void setupDragListener(SectionInterface view) {
        view.getViewGroup()
                .setOnDragListener(mode_runtime ? null :
                        new SectionDragListener(
                                getContext().getResources()
                                        .getDrawable(R.drawable.bg_sub_section_normal),
                                getContext().getResources()
                                        .getDrawable(R.drawable.bg_sub_section_entershape)
                        )
                );

    }
}
