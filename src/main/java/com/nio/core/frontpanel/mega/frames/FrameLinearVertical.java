/*
 * A vertical LinearLayout that acts as a page frame holding sections stacked top to bottom. It
 * keeps each section under its ID, plus a second map of which view currently fills each section's
 * slot. replaceViewInSection swaps a slot for another frame or section view and moves the
 * displaced view onto the mother page; syncSectionViews puts the sections' own views back. A
 * parallel LinearLayout holds the sections' blueprint views, is rebuilt on every addSection and
 * follows the blueprint flag for visibility. Frame properties are the persisted form, and
 * getFrameProperties rewrites their section list from the live sections each time.
 */
package com.nio.core.frontpanel.mega.frames;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.nio.core.frontpanel.layout.LayoutParamConverter;
import com.nio.core.frontpanel.mega.drag.SectionDragListener;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.core.frontpanel.mega.guidelines.GuidelineToolsPanel;
import com.nio.core.frontpanel.mega.guidelines.PanelLayouts;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.factory.SectionFactory;
import com.nio.core.frontpanel.mega.sections.properties.SectionProperties;
import nio.core_nio.R;

public class FrameLinearVertical extends LinearLayout implements FrameInterface {

  static final String TAG_LOG = "FrameLinearVertical";
  /**
   * Read by initView during construction, when it still holds its initial true, so the guideline
   * tools panel gets created.
   */
  public boolean isEditMode = true;
  protected boolean isShowBluePrint = false;
  /**
   * Default properties until setFrameProperties replaces them; all getters read this object
   * directly.
   */
  FrameProperties mFrameProperties = new FrameProperties(10);
  MotherPage motherParent;
  /**
   * Keyed by section ID; SparseArray iterates in ascending key order, which is the order every
   * loop over sections here follows.
   */
  SparseArray<SectionInterface> sections = new SparseArray<>();

  /**
   * Maps a section ID to the view now in that section's slot. That is the section's own view after
   * addSection, or a replacement frame or section view after replaceViewInSection.
   */
  SparseArray<View> CurrentPositionSectionMap = new SparseArray<>();
  SectionInterface link_section;
  GuidelineToolsPanel mRulerToolsConstraint;

  /**
   * Field initializers run after the LinearLayout super constructor, so getContext() is already
   * available here.
   */
  LinearLayout layoutBluePrints = new LinearLayout(getContext());
  boolean DispatchChildes = false;
  ArrayList<FrameLifecycleListener> List_FrameLifecycleInterface = new ArrayList<>();
  /**
   * Fans each callback out to every registered listener in registration order. A listener must not
   * add or remove listeners during a callback, or the ArrayList for-each iterator throws
   * ConcurrentModificationException.
   */
  FrameLifecycleListener mFrameLifecycleInterface = new FrameLifecycleListener() {
    @Override
    public void onFrameAdded(FrameInterface frameInterface) {
      for (FrameLifecycleListener fl : List_FrameLifecycleInterface)
        fl.onFrameAdded(frameInterface);
    }

    @Override
    public void onFrameRemoved(FrameInterface frameInterface) {
      for (FrameLifecycleListener fl : List_FrameLifecycleInterface)
        fl.onFrameRemoved(frameInterface);
    }

    @Override
    public void onFrameChanged(FrameInterface frameInterface) {
      for (FrameLifecycleListener fl : List_FrameLifecycleInterface)
        fl.onFrameChanged(frameInterface);
    }
  };
  /**
   * When true, sections get no drag listener; see set_draggable_related_on_runtime_mode_mothering.
   */
  boolean mode_runtime = false;

  public FrameLinearVertical(Context context) {
    this(context, null);
  }

  public FrameLinearVertical(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public FrameLinearVertical(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Properties are set before any section exists, and the gradient only reaches sections, so
   * applyGradient runs again after the loop. A section with no stored layout gets MATCH_PARENT
   * width, 250px height and weight 1. That default is written back into its properties so it
   * persists.
   */
  public static FrameLinearVertical createFromProperties(Context mContext, FrameProperties frame, boolean EditableMode) {
    FrameLinearVertical frameLinearVertical = new FrameLinearVertical(mContext);
    frameLinearVertical.setFrameProperties(frame);
    frame.type = 10;
    // Iterates a copy rather than the properties' own list.
    ArrayList<SectionProperties> Section_List = new ArrayList<>(frame.getSections());
    for (SectionProperties sp : Section_List) {
      SectionInterface section = SectionFactory.createSection(mContext, sp, EditableMode);
      if (sp.param == null) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 250, 1);
        sp.param = LayoutParamConverter.toSerialize(param);
      }
      frameLinearVertical.addSection(section, LayoutParamConverter.toLinearParams(sp.param));
    }
    frameLinearVertical.applyGradient();
    return frameLinearVertical;
  }

  /**
   * Tags the frame with itself; replaceViewInSection reads that tag to tell a displaced frame from
   * a section.
   */
  void initView() {
    CurrentPositionSectionMap.clear();
    setOrientation(LinearLayout.VERTICAL);
    if (isEditMode) {
      mRulerToolsConstraint = new GuidelineToolsPanel(getContext(), FrameLinearVertical.this);
    }
    setCameraDistance(getCameraDistance() * 10);
    setTag(FrameLinearVertical.this);
  }

  public void setFrameProperties(FrameProperties frameProperties) {
    this.mFrameProperties = frameProperties;
    applyGradient();

  }

  /**
   * Clears and refills the same properties object on each call, so its section list follows
   * ascending section ID, not on-screen order. toString and setLinkSection trigger this rebuild
   * too.
   */
  @Override
  public FrameProperties getFrameProperties() {
    mFrameProperties.getSections().clear();
    for (int i = 0; i < getSections().size(); i++) {
      SectionInterface section = getSections().valueAt(i);
      mFrameProperties.getSections().add(section.getSectionProperties());
    }
    return this.mFrameProperties;
  }

  /**
   * Params must be LinearLayout.LayoutParams or null because they are cast; null falls back to the
   * section's stored layout. Drag behaviour follows the current runtime mode, and the section's
   * background is reset to the normal drawable.
   */
  public void addSection(SectionInterface section, ViewGroup.LayoutParams params) {
    LinearLayout.LayoutParams paramsLinear = (LinearLayout.LayoutParams) ((params != null) ? params : LayoutParamConverter.toLinearParams(section.getSectionProperties().param));
    SectionProperties sp = section.getSectionProperties();
    addView(section.getViewGroup(), paramsLinear);
    section.setFrameParent(FrameLinearVertical.this);
    Log.v(TAG_LOG, "AddSection  section id=" + section.getSectionID());
    sections.put(section.getSectionID(), section);
    CurrentPositionSectionMap.put(sp.SectionID, section.getViewGroup());
    set_draggable_related_on_runtime_mode_mothering(section);
    section.getViewGroup().setBackground(getResources().getDrawable(R.drawable.bg_sub_section_normal));
    section.getViewGroup().setId(sp.ViewID);
    // The blueprint layout is cleared and refilled from all sections in ID order. Clearing first
    // detaches the existing blueprint views so they can be added again. Each blueprint view shares
    // its section view's LayoutParams object.
    layoutBluePrints.removeAllViews();
    layoutBluePrints.setOrientation(LinearLayout.VERTICAL);
    for (int i1 = 0; i1 < getSections().size(); i1++) {
      SectionInterface section2 = getSections().valueAt(i1);
      if (section2.getBluePrintInterface() != null) {
        View support_view_section_in = section2.getBluePrintInterface().getView();
        if (support_view_section_in != null) {
          layoutBluePrints.addView(support_view_section_in, section2.getViewGroup().getLayoutParams());
        }
      }
    }
  }

  @Override
  public SparseArray<SectionInterface> getSections() {
    return sections;
  }

  @Override
  public SparseArray<View> getCurrentPositionSectionMap() {
    return CurrentPositionSectionMap;
  }

  /**
   * Copies the frame's width and height onto the blueprint layout only when both have layout
   * params, then applies the show flag to its visibility.
   */
  @Override
  public ViewGroup getViewGroupBlueprint() {
    if (getLayoutParams() != null && layoutBluePrints.getLayoutParams() != null) {
      layoutBluePrints.getLayoutParams().width = getLayoutParams().width;
      layoutBluePrints.getLayoutParams().height = getLayoutParams().height;
    }
    layoutBluePrints.setVisibility(isShowBluePrint ? VISIBLE : GONE);
    return layoutBluePrints;
  }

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
  public PanelLayouts getRuler() {
    return mRulerToolsConstraint;
  }

  /**
   * Null sets both link IDs to -1. Each access goes through getFrameProperties, which also
   * rebuilds the section list.
   */
  @Override
  public void setLinkSection(SectionInterface link_view) {
    this.link_section = link_view;
    if (this.link_section == null) {
      getFrameProperties().Link_Section_ID = -1;
      getFrameProperties().Link_Frame_ID = -1;
    } else {
      getFrameProperties().Link_Section_ID = link_view.getSectionID();
      getFrameProperties().Link_Frame_ID = link_view.getFrameID();
    }
  }

  @Override
  public SectionInterface getLinkToSection() {
    return link_section;
  }

  @Override
  public boolean replaceWithFrame(SectionInterface target, FrameInterface childReplace) {
    return replaceViewInSection(target, childReplace.getViewGroup());
  }

  @Override
  public boolean replaceWithSection(SectionInterface target, SectionInterface childReplace) {
    return replaceViewInSection(target, childReplace.getViewGroup());
  }


  @Override
  public Rect getRectPositionInMotherPage() {
    return mFrameProperties.getPosition();
  }

  public void setRectPositionInMotherPage(Rect rect) {
    this.mFrameProperties.position_in_motherPage = rect;
  }

  @Override
  public Rect getRectBluePrintPositionInMotherPage() {
    return mFrameProperties.position_blueprint_in_motherPage;
  }

  public void setRectBluePrintPositionInMotherPage(Rect rect) {
    this.mFrameProperties.position_blueprint_in_motherPage = rect;
  }

  /**
   * For each section whose slot is held by another view, puts the section's own view back through
   * replaceViewInSection, which moves the occupying view out to the mother page.
   */
  @Override
  public void syncSectionViews() {
    for (int i = 0; i < getSections().size(); i++) {
      SectionInterface section = getSections().valueAt(i);
      if (CurrentPositionSectionMap.get(section.getSectionID()) != section.getViewGroup()) {
        replaceViewInSection(section, section.getViewGroup());
      }
    }
  }

  /**
   * Swaps the view in target's slot for childReplace. Returns false when target is not one of this
   * frame's sections (SparseArray.indexOfValue compares by identity) or when the current view has
   * no tag. Requires a mother page, which receives the displaced view.
   */
  private boolean replaceViewInSection(SectionInterface target, ViewGroup childReplace) {
    if (sections.indexOfValue(target) < 0)
      return false;

    for (int i = 0; i < CurrentPositionSectionMap.size(); i++) {
      Log.v(TAG_LOG, "ReplaceViewInSection  " + CurrentPositionSectionMap.keyAt(i) + "    " + CurrentPositionSectionMap.valueAt(i));
    }
    View current_view = CurrentPositionSectionMap.get(target.getSectionID());


    // Already in place, so nothing moves.
    if (current_view == childReplace)
      return true;

    ViewGroup current_parent = (ViewGroup) current_view.getParent();
    Rect mRect_Position = new Rect();
    // A displaced frame keeps its stored mother-page rect. A displaced section goes where it sat:
    // its hit rect shifted by the blueprint layout's offset.
    if (current_view.getTag() != null) {
      if (current_view.getTag() instanceof FrameInterface) {
        mRect_Position = ((FrameInterface) current_view.getTag()).getRectPositionInMotherPage();
      } else if (current_view.getTag() instanceof SectionInterface) {
        Rect FrameRectBluePrint = new Rect();
        layoutBluePrints.getHitRect(FrameRectBluePrint);
        current_view.getHitRect(mRect_Position);
        mRect_Position.offset(FrameRectBluePrint.left, FrameRectBluePrint.top);
      }
      // The replacement takes over the old view's ID and layout params. It is detached from any
      // previous parent first, because addView rejects a view that already has one.
      childReplace.setId(current_view.getId());
      if (childReplace.getParent() != null)
        ((ViewGroup) childReplace.getParent()).removeView(childReplace);

      ViewGroup.LayoutParams copy_param = current_view.getLayoutParams();
      current_parent.removeView(current_view);
      // Clears any translation so the replacement lays out exactly at its slot.
      childReplace.setX(0f);
      childReplace.setY(0f);
      getMotherParent().placeView(current_view, mRect_Position.left, mRect_Position.top, mRect_Position.width(), mRect_Position.height());
      // A displaced frame restores its own sections' views, which can in turn move views it was
      // holding onto the mother page.
      if (current_view.getTag() instanceof FrameInterface) {
        Log.v(TAG_LOG, " ResetToDefaultSections current_view is FrameInterface Try to ResetToDefaultSections");
        ((FrameInterface) current_view.getTag()).syncSectionViews();
      }

      current_parent.addView(childReplace, copy_param);
      CurrentPositionSectionMap.put(target.getSectionID(), childReplace);
      return true;
    } else
      return false;
  }

  @Override
  public int getFrameID() {
    return mFrameProperties.FrameID;
  }

  /**
   * Stores the flag and pushes it to every section.
   */
  @Override
  public void setDispatchChild(boolean dispatchChild) {
    DispatchChildes = dispatchChild;


    for (int i = 0; i < getSections().size(); i++) {
      SectionInterface section = getSections().valueAt(i);
      section.setDispatchChild(DispatchChildes);
    }
  }

  /**
   * Only forwards to the sections; unlike setRunTimeMode, nothing is stored on the frame.
   */
  @Override
  public void setRunMode(Boolean RunModeSection) {
    for (int i = 0; i < getSections().size(); i++) {
      SectionInterface section = getSections().valueAt(i);
      section.setRunModeSection(RunModeSection);
    }
  }


  @Override
  public void addLifecycleListener(FrameLifecycleListener listener) {
    List_FrameLifecycleInterface.add(listener);
  }

  @Override
  public void removeLifecycleListener(FrameLifecycleListener listener) {
    List_FrameLifecycleInterface.remove(listener);
  }

  @Override
  public FrameLifecycleListener getFrameLifecycleInterface() {
    return mFrameLifecycleInterface;
  }

  /**
   * Goes through getFrameProperties, so printing the frame also rebuilds its section list.
   */
  @Override
  public String toString() {
    return getFrameID() + " " + getFrameProperties().NamePage;
  }

  @Override
  public ViewGroup getViewGroup() {
    return FrameLinearVertical.this;
  }

  /**
   * Stores the mode first because the helper reads mode_runtime, then refreshes each section's
   * drag listener.
   */
  @Override
  public void setRunTimeMode(boolean mode) {
    this.mode_runtime = mode;

    for (int i = 0; i < getSections().size(); i++) {
      SectionInterface sectionInterface = getSections().valueAt(i);
      set_draggable_related_on_runtime_mode_mothering(sectionInterface);
    }
  }

  /**
   * Runtime mode removes the drag listener. Otherwise each section gets its own new
   * SectionDragListener built with the normal and entershape backgrounds.
   */
  private void set_draggable_related_on_runtime_mode_mothering(SectionInterface sectionInterface) {
    sectionInterface.getViewGroup().setOnDragListener(mode_runtime ? null : new SectionDragListener(getContext().getResources().getDrawable(R.drawable.bg_sub_section_normal), getContext().getResources().getDrawable(R.drawable.bg_sub_section_entershape)));
  }

  @Override
  public boolean getShowBluePrint() {
    return hasBluePrint() && isShowBluePrint;
  }

  /**
   * Requires a mother page, which is notified through onFrameUpdate after the visibility change.
   */
  @Override
  public void setShowBluePrint(boolean b) {
    isShowBluePrint = b;
    if (layoutBluePrints != null)
      layoutBluePrints.setVisibility(isShowBluePrint ? VISIBLE : GONE);
    getMotherParent().onFrameUpdate(FrameLinearVertical.this);
  }


  /**
   * Does nothing without a gradient and leaves earlier backgrounds in place. Otherwise each
   * section gets its own drawable from a separate CreateGradientDrawable call.
   */
  @Override
  public void applyGradient() {
    if (mFrameProperties.getBgGradient() != null) {
      for (int i1 = 0; i1 < sections.size(); i1++) {
        sections.valueAt(i1).getViewGroup().setBackground(mFrameProperties.getBgGradient().CreateGradientDrawable());
      }
    }
  }
}
