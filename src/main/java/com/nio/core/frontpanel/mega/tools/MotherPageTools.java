/*
 * A toolbar for the mother page editor that shows or hides its buttons from three inputs and turns
 * clicks into calls on the page or on the section tools. setMotherInterface,
 * setSectionToolsInterface and setSelectedCircle each store their input and rerun
 * updateButtonVisibility, so the buttons follow the combined state. onClick handles page-level
 * buttons through the MotherPage first and returns early when no page is set; it then handles
 * section buttons through the SectionToolsInterface. Static helpers move menu icons into popup
 * titles, and the align menu uses them.
 */
package com.nio.core.frontpanel.mega.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;

import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.collection.FrameCollectionDialog;
import com.nio.core.frontpanel.mega.frames.collection.FrameItem;
import com.nio.core.frontpanel.mega.frames.collection.FrameItemClickListener;
import com.nio.core.frontpanel.mega.frames.factory.FrameFactory;
import com.nio.core.frontpanel.mega.mother.MotherPage;
import com.nio.core.frontpanel.mega.mother.tools.PopupMenus;
import com.nio.core.frontpanel.mega.sections.SectionInterface;
import com.nio.core.frontpanel.mega.sections.tools.SectionToolsInterface;

import java.util.ArrayList;

import nio.core_nio.R;

public class MotherPageTools extends FrameLayout implements View.OnClickListener {

    /**
     * Flip state toggled by the 3D rotate button and passed to animateFramesFlip on every click.
     */
    boolean Rotate_3D_mode = false;
    MotherPage mMotherPage;
    View rootView;
    AppCompatImageButton button_tools_bring_to_top;
    AppCompatImageButton button_tools_bring_to_back;
    AppCompatImageButton button_tools_delete_selected;

    AppCompatImageButton button_tools_run_mode;
    View button_tools_3D_rotate;
    View button_auto_arrange_page;
    View button_tools_add_barrier;

    View button_tools_add_new_frame;
    AppCompatImageButton button_tools_link_child_parent;
    AppCompatImageButton button_tools_clear_parent;
    /**
     * The selected frame, checked against Circle_Section_parent to offer either linking the frame
     * to the section or clearing its link.
     */
    FrameInterface Circle_Frame_child;
    SectionInterface Circle_Section_parent;
    View button_tools_align;
    View button_tools_add_guideline_vertical;
    View button_tools_add_guideline_horizontal;
    View spinner_tools_chain_horizontal;
    View spinner_tools_chain_vertical;
    /**
     * Set together with the section tools; when true and tools are set, the align and chain
     * controls are shown.
     */
    boolean multiViews = false;
    AppCompatImageButton spinner_tools_show_menu_left;

    /**
     * Draws each item's icon inside its title text; when no item has an icon, the menu is left
     * unchanged.
     */
    public static void addMenuIcons(Context context, PopupMenu popup) {
        final Menu menu = popup.getMenu();
        // Once any item has an icon, every item is converted; items without one get a transparent
        // placeholder, so all titles keep the same indent.
        if (hasMenuIcons(menu)) {
            for (int i = 0; i < menu.size(); i++) {
                applyIconToItem(context, menu.getItem(i));
            }
        }
    }

    /**
     * Returns true as soon as one item has an icon, and false for an empty menu.
     */
    private static boolean hasMenuIcons(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefixes the title with spaces, lays an image span over the character at index 1, then
     * clears the item's own icon so only the span carries it.
     */
    private static void applyIconToItem(Context context, MenuItem a_menuItem) {
        Drawable icon = a_menuItem.getIcon();
        if (icon == null) {
            icon = new ColorDrawable(Color.TRANSPARENT);
        }

        int size = dpToPx(context, 32);
        // ImageSpan draws the drawable within its bounds, so they must be set; 32dp on a density
        // 2.0 screen gives 64 by 64 pixels.
        icon.setBounds(0, 0, size, size);

        ImageSpan image = new ImageSpan(icon);
        // The span covers only index 1; the remaining spaces keep the icon clear of the title
        // text.
        String padding = "       ";
        SpannableStringBuilder title = new SpannableStringBuilder(padding + a_menuItem.getTitle());
        title.setSpan(image, 1, 2, 0);
        a_menuItem.setTitle(title);
        a_menuItem.setIcon(null);
    }

    /**
     * Converts using the display density and truncates any fraction: 32dp at density 1.5 is 48px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public MotherPageTools(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MotherPageTools(@NonNull Context context) {
        this(context, null);
    }

    public MotherPageTools(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Field initializers run before the constructor body, so these params are ready when initViews
     * runs from the constructor.
     */
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);

    void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching and then added with the params above, so those params replace
        // the ones read from the layout file.
        rootView = inflater.inflate(R.layout.mother_tools, this, false);
        addView(rootView, params);

        button_tools_align = rootView.findViewById(R.id.button_tools_align);
        button_tools_align.setOnClickListener(this);
        button_tools_delete_selected = rootView.findViewById(R.id.button_tools_delete_selected);
        button_tools_delete_selected.setOnClickListener(this);
        button_auto_arrange_page = rootView.findViewById(R.id.button_auto_arrange_page);
        button_auto_arrange_page.setOnClickListener(this);
        button_tools_add_guideline_vertical = rootView.findViewById(R.id.button_tools_add_guidline_vertical);
        button_tools_add_guideline_vertical.setOnClickListener(this);
        button_tools_bring_to_back = rootView.findViewById(R.id.button_tools_bring_to_back);
        button_tools_bring_to_back.setOnClickListener(this);
        button_tools_bring_to_top = rootView.findViewById(R.id.button_tools_bring_to_top);
        button_tools_bring_to_top.setOnClickListener(this);
        button_tools_add_new_frame = rootView.findViewById(R.id.button_tools_add_new_frame);
        button_tools_add_new_frame.setOnClickListener(this);
        button_tools_add_guideline_horizontal = rootView.findViewById(R.id.button_tools_add_guidline_horizontal);
        button_tools_add_guideline_horizontal.setOnClickListener(this);
        button_tools_3D_rotate = rootView.findViewById(R.id.button_tools_3D_rotate);
        button_tools_3D_rotate.setOnClickListener(this);
        button_tools_run_mode = rootView.findViewById(R.id.button_tools_run_mode);
        button_tools_run_mode.setOnClickListener(this);

        spinner_tools_show_menu_left = rootView.findViewById(R.id.spinner_tools_showmenuleft);
        spinner_tools_show_menu_left.setOnClickListener(this);

        // Chain constraint toggle spinners
        spinner_tools_chain_horizontal = findViewById(R.id.spinner_tools_chain_horizontal);
        // These lookups search from this view rather than rootView; they work because rootView was
        // added as a child just above.
        spinner_tools_chain_vertical = findViewById(R.id.spinner_tools_chain_vertical);

        button_tools_clear_parent = findViewById(R.id.button_tools_clear_parent);
        button_tools_clear_parent.setOnClickListener(this);
        button_tools_link_child_parent = findViewById(R.id.button_tools_link_child_parent);
        button_tools_link_child_parent.setOnClickListener(this);

        button_tools_add_barrier = findViewById(R.id.button_tools_add_barrier);
        button_tools_add_barrier.setOnClickListener(this);

        // Section controls and the run-mode button start hidden; updateButtonVisibility shows them
        // once a page or section tools are set.
        button_tools_align.setVisibility(GONE);
        button_tools_add_guideline_vertical.setVisibility(GONE);
        button_tools_add_guideline_horizontal.setVisibility(GONE);
        spinner_tools_show_menu_left.setVisibility(GONE);
        button_tools_run_mode.setVisibility(GONE);
        button_tools_bring_to_back.setVisibility(GONE);
        button_tools_bring_to_top.setVisibility(GONE);
        button_tools_delete_selected.setVisibility(GONE);

        // Initially hide chain toggles (only shown when multiple views selected)
        spinner_tools_chain_horizontal.setVisibility(GONE);
        spinner_tools_chain_vertical.setVisibility(GONE);

        // Setup chain click listeners
        setupChainHorizontalListener();
        setupChainVerticalListener();
    }

    /**
     * Recomputes button visibility from the page, the selected frame and section, the section
     * tools and multiViews; every setter calls it after storing its value.
     */
    private void updateButtonVisibility() {
        // Mother page toolbar
        if (mMotherPage == null) {
            button_tools_3D_rotate.setVisibility(GONE);
            button_tools_run_mode.setVisibility(GONE);
            button_tools_add_new_frame.setVisibility(GONE);
            button_auto_arrange_page.setVisibility(GONE);
        } else {
            button_tools_3D_rotate.setVisibility(VISIBLE);
            button_tools_run_mode.setVisibility(VISIBLE);
            button_tools_add_new_frame.setVisibility(VISIBLE);
            button_auto_arrange_page.setVisibility(VISIBLE);
        }

        // Only a frame selected and it is linked to a section: offer to clear the link
        if (Circle_Frame_child != null
                && Circle_Section_parent == null
                && Circle_Frame_child.getLinkToSection() != null) {
            // Clearing is offered only when no section is selected and the frame already has a
            // link.
            button_tools_clear_parent.setVisibility(VISIBLE);
            button_tools_link_child_parent.setVisibility(GONE);
        }
        // A frame and a section of another frame selected: offer to link them
        else if (Circle_Frame_child != null
                && Circle_Section_parent != null
                && Circle_Frame_child != Circle_Section_parent.getFrameParent()) {
            // Reached only when the frame differs from the section's own parent frame, so a frame
            // is never offered a link to one of its own sections.
            button_tools_link_child_parent.setVisibility(VISIBLE);
            button_tools_clear_parent.setVisibility(GONE);
        }
        // otherwise hide both
        else {
            button_tools_link_child_parent.setVisibility(GONE);
            button_tools_clear_parent.setVisibility(GONE);
        }

        // Without section tools every section control is hidden; with them, guidelines and barrier
        // are offered, while the side-menu, z-order and delete buttons stay hidden in both
        // branches.
        if (mSectionToolsInterface == null) {
            spinner_tools_show_menu_left.setVisibility(GONE);
            button_tools_align.setVisibility(GONE);
            button_tools_add_guideline_vertical.setVisibility(GONE);
            button_tools_add_barrier.setVisibility(GONE);
            button_tools_add_guideline_horizontal.setVisibility(GONE);
            spinner_tools_chain_horizontal.setVisibility(GONE);
            spinner_tools_chain_vertical.setVisibility(GONE);
            button_tools_bring_to_back.setVisibility(GONE);
            button_tools_bring_to_top.setVisibility(GONE);
            button_tools_delete_selected.setVisibility(GONE);
        } else {
            spinner_tools_show_menu_left.setVisibility(GONE);

            button_tools_add_guideline_vertical.setVisibility(VISIBLE);
            button_tools_add_guideline_horizontal.setVisibility(VISIBLE);
            button_tools_add_barrier.setVisibility(VISIBLE);

            button_tools_bring_to_back.setVisibility(GONE);
            button_tools_bring_to_top.setVisibility(GONE);
            button_tools_delete_selected.setVisibility(GONE);

            // When multiViews is false, align and the chain toggles are hidden.
            if (multiViews) {
                button_tools_align.setVisibility(VISIBLE);
                // Show chain toggles when multiple sections are selected
                spinner_tools_chain_horizontal.setVisibility(VISIBLE);
                spinner_tools_chain_vertical.setVisibility(VISIBLE);
            } else {
                button_tools_align.setVisibility(GONE);
                spinner_tools_chain_horizontal.setVisibility(GONE);
                spinner_tools_chain_vertical.setVisibility(GONE);
            }
        }
    }


    private void setupChainHorizontalListener() {
        spinner_tools_chain_horizontal.setOnClickListener(v -> onChainHorizontalClick(v));
    }


    private void onChainHorizontalClick(View anchor) {
        // Chain choices go to the current section tools through PopupMenus, with the toggle as the
        // popup's anchor.
        PopupMenus.showChainHorizontalMenu(mSectionToolsInterface, findViewById(R.id.spinner_tools_chain_horizontal));
    }

    private void setupChainVerticalListener() {
        spinner_tools_chain_vertical.setOnClickListener(v -> onChainVerticalClick(v));
    }

    private void onChainVerticalClick(View anchor) {
        // Same as the horizontal case, for vertical chains.
        PopupMenus.showChainVerticalMenu(mSectionToolsInterface, findViewById(R.id.spinner_tools_chain_vertical));
    }

    /**
     * The same conversion as the static dpToPx, using this view's context: 800dp at density 1.5
     * gives 1200px.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Null until setSectionToolsInterface is called; while it is null, every section control is
     * hidden and the section actions below do nothing.
     */
    SectionToolsInterface mSectionToolsInterface;

    /**
     * The run-mode icon is refreshed only for a non-null page, because updateRunModeIcon reads the
     * page's run mode; visibility is recomputed in either case.
     */
    public void setMotherInterface(MotherPage page) {
        mMotherPage = page;
        if (page != null)
            updateRunModeIcon();
        updateButtonVisibility();
    }

    /**
     * Passing null tools hides every section control, whatever multi_views says.
     */
    public void setSectionToolsInterface(SectionToolsInterface sectionTools, boolean multi_views) {
        mSectionToolsInterface = sectionTools;
        multiViews = multi_views;
        updateButtonVisibility();
    }

    /**
     * Either argument may be null; the pair decides whether the clear-link button, the link button
     * or neither is shown.
     */
    public void setSelectedCircle(FrameInterface f, SectionInterface section) {
        Circle_Frame_child = f;
        Circle_Section_parent = section;
        updateButtonVisibility();
    }

    /**
     * Public z-order and delete entry points that do nothing until section tools are set.
     */
    public void moveToFront() {
        if (mSectionToolsInterface == null)
            return;
        mSectionToolsInterface.toolsMoveToFront();

    }

    public void moveToBack() {
        if (mSectionToolsInterface == null)
            return;
        mSectionToolsInterface.toolsMoveToBack();
    }

    public void deleteSelected() {
        if (mSectionToolsInterface == null)
            return;
        mSectionToolsInterface.deleteSelected();
    }

    /**
     * Shows the lock icon while the page is in run mode and the edit icon otherwise; mMotherPage
     * must be set, which both callers ensure before calling.
     */
    public void updateRunModeIcon() {
        button_tools_run_mode.setImageResource(
                mMotherPage.getRunMode()
                        ? R.drawable.ic_lock_black_24dp
                        : R.drawable.ic_edit_black_24dp
        );
    }

    /**
     * Shows the align menu for the selected sections.
     */
    private void showAlignMenu() {
        // Anchored on the align button; icons are moved into the titles before the popup is shown.
        PopupMenu popup = new PopupMenu(getContext(), button_tools_align);
        popup.getMenuInflater().inflate(R.menu.align_popup, popup.getMenu());
        addMenuIcons(getContext(), popup);
        // The listener always reports the click as handled.
        popup.setOnMenuItemClickListener(item -> {
            onAlignMenuItemClick(item);
            return true;
        });

        popup.show();
    }

    /**
     * Handles a click on an item of the align menu.
     */
    private boolean onAlignMenuItemClick(MenuItem item) {
        // Each of the six items sends its own align code to alignSections; an item id outside
        // these six sends nothing but is still reported as handled.
        if (item.getItemId() == R.id.item_center_horizontal) {
            mSectionToolsInterface.alignSections(2);
        } else if (item.getItemId() == R.id.item_center_vertical) {
            mSectionToolsInterface.alignSections(1);
        } else if (item.getItemId() == R.id.item_left) {
            mSectionToolsInterface.alignSections(3);
        } else if (item.getItemId() == R.id.item_right) {
            mSectionToolsInterface.alignSections(4);
        } else if (item.getItemId() == R.id.item_top) {
            mSectionToolsInterface.alignSections(5);
        } else if (item.getItemId() == R.id.item_bottom) {
            mSectionToolsInterface.alignSections(6);
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Without a page no button does anything, the section buttons included, because this
        // return comes before their branch.
        if (mMotherPage == null)
            return;
        if (v == button_tools_3D_rotate) {
            // Toggles before animating, so the first click passes true.
            Rotate_3D_mode = !Rotate_3D_mode;
            mMotherPage.animateFramesFlip(Rotate_3D_mode);
        } else if (v == button_tools_run_mode) {
            // Flips the page's run mode, then redraws the icon to match the new state.
            mMotherPage.setRunMode(!mMotherPage.getRunMode());
            updateRunModeIcon();
        } else if (v == button_auto_arrange_page) {
            mMotherPage.layoutAllFrames();
        } else if (v == button_tools_add_new_frame) {
            // The dialog returns the chosen template; the listener sizes, places and numbers a new
            // frame from it and adds it to the page. The cast requires this view's context to be
            // an AppCompatActivity.
            FrameCollectionDialog.newInstance(new FrameItemClickListener() {
                @Override
                public void onClick(FrameItem frameItem) {

                    Point p = mMotherPage.getCenterCurrentView();
                    // A width or height of zero or less falls back to 800dp or 480dp respectively.
                    if(frameItem.frameProperties.getWidth() <= 0)
                    {
                        frameItem.frameProperties.setWidth(dpToPx(800));
                    }
                    if(frameItem.frameProperties.getHeight() <= 0)
                    {
                        frameItem.frameProperties.setHeight(dpToPx(480));
                    }

                    // Centers the frame on the current view's center: with a center of (1000, 600)
                    // and a size of 1200 by 720 px, the top-left corner is (400, 240).
                    int x = p.x - frameItem.frameProperties.getWidth() / 2;
                    int y = p.y - frameItem.frameProperties.getHeight() / 2;
                    // Keep the new frame at least 84dp from the left and 160dp from the top
                    int rulerLeftPx = dpToPx(84);
                    int rulerTopPx = dpToPx(160);
                    // Clamping only raises values: at density 2.0 the limits are 168 and 320px, so
                    // y=240 becomes 320; nothing pulls a frame back from the right or bottom edge.
                    if (x < rulerLeftPx) x = rulerLeftPx;
                    if (y < rulerTopPx) y = rulerTopPx;
                    // The position is written into the template's properties before the frame is
                    // built, so FrameFactory builds it there.
                    frameItem.frameProperties.position_in_motherPage.offsetTo(x, y);
                    FrameInterface f = FrameFactory.create(getContext(), frameItem.frameProperties, false);
                    // A null from the factory leaves the page unchanged.
                    if (f == null)
                        return;
                    ArrayList<Integer> al = new ArrayList<>();
                    for (FrameInterface ff : mMotherPage.getFrames()) {
                        al.add(ff.getFrameID());
                    }
                    // Lowest frame ID not in use yet
                    int Next = 0;
                    // Scans 0 to size inclusive: n listed IDs can't fill all n+1 values, so a free
                    // one is always found. With IDs {0, 1, 3} the loop picks 2; with {0, 1, 2} it
                    // picks 3.
                    for (int i = 0; i <= al.size(); i++) {
                        if (al.contains(i) == false) {
                            Next = i;
                            break;
                        }
                    }
                    // The ID is set before addFrame and notifyFrameChanged, so both receive the
                    // frame with its final ID.
                    f.getFrameProperties().FrameID = Next;
                    mMotherPage.addFrame(f);
                    mMotherPage.notifyFrameChanged(f);
                }
            }).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "fragmentD");
        } else if (v == button_tools_clear_parent) {
            if (Circle_Frame_child == null)
                return;
            // A null section clears the frame's link.
            mMotherPage.assignFrameToSection(Circle_Frame_child, null);
        } else if (v == button_tools_link_child_parent) {
            // Linking needs both a frame and a section selected.
            if (Circle_Section_parent == null)
                return;
            if (Circle_Frame_child == null)
                return;
            mMotherPage.assignFrameToSection(Circle_Frame_child, Circle_Section_parent);
        }

        // button section tools
        if (mSectionToolsInterface == null)
            return;
        // Section buttons need section tools as well as the page checked at the top.
        if (v == button_tools_align) {
            showAlignMenu();
        } else if (v == button_tools_add_guideline_vertical) {
            mSectionToolsInterface.addVerticalGuideline();
        } else if (v == button_tools_add_guideline_horizontal) {
            mSectionToolsInterface.addHorizontalGuideline();
        } else if (v == button_tools_add_barrier) {
            // Show barrier options via popup menu
            PopupMenus.showBarrierMenu(mSectionToolsInterface, button_tools_add_barrier);
        } else if (v == spinner_tools_show_menu_left) {
            // Opens the page's tools drawer from the right edge; getToolsDrawer and its drawer
            // layout must both be non-null here.
            mMotherPage.getToolsDrawer().getParentDrawerLayout().openDrawer(Gravity.RIGHT);
        } else if (v == button_tools_bring_to_back) {
            mSectionToolsInterface.toolsMoveToBack();
        } else if (v == button_tools_bring_to_top) {
            mSectionToolsInterface.toolsMoveToFront();
        } else if (v == button_tools_delete_selected) {
            // Goes through deleteSelected, which repeats the null check before delegating.
            deleteSelected();
        }
    }


}
