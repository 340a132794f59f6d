/*
 * Shows modules as a vertical, draggable list of cards inside a nested scroll view. Each module
 * view added through frontPanelAddView is wrapped in a CardViewExtended and placed in a
 * DragLinearLayout, while two maps link the original view to its card and the card to its Module.
 * The drag layout's callbacks feed selection and order changes back here. Selecting a card shows a
 * floating tool strip whose buttons resize the card and write the new size and list indices back
 * into the module's UILayoutParams. Run mode and scroll mode turn dragging off through one shared
 * Draggability object, and removeAll rebuilds the whole view tree by running initLayout again.
 */
package com.nio.core.frontpanel.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.percentlayout.widget.PercentLayoutHelper;

import com.nio.core.frontpanel.ModulePositioner;
import com.nio.core.frontpanel.layouts.drop.DragDropListener;
import com.nio.core.frontpanel.layouts.extended_layouts.CardViewExtended;
import com.nio.core.frontpanel.layouts.extended_layouts.DragLinearLayout;
import com.nio.core.module2.ModuleSettingDialog;
import com.nio.core.ui.background.ColorBackgroundFactory;
import com.nio.xcore.Module;
import com.nio.xcore.backpanel.BackPanel;
import com.nio.xcore.backpanel.ModuleChangeListener;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.frontpanel.ModuleSelectListener;
import com.nio.xcore.frontpanel.params.LayoutParamSerialize;
import com.nio.xcore.frontpanel.params.UILayoutParams;
import com.nio.xcore.frontpanel.touch.Draggability;

import java.util.HashMap;
import java.util.Iterator;

import nio.core_nio.R;

public class ScrollFrontpanel extends NestedScrollView implements FrontPanel {
    private static final String TAG_LOG = "ScrollFrontpanel";
    /**
     * This class never assigns the sheet size; getSheetWidth and getSheetHeight return these
     * fields unchanged, so they read -1 unless set from outside.
     */
    public int sheet_height = -1;
    public int sheet_width = -1;
    Context context;
    ImageButton btn_down;
    ModuleChangeListener historyInterface;
    ImageButton btn_move;
    ImageButton btn_up;
    FrameLayout mFrameLayout;
    DragLinearLayout MasterLinearLayout;
    /**
     * The card chosen through the drag list, or null when nothing is selected; the resize buttons,
     * toolsRemove and toolsShowSetting act on it and return early when it is null.
     */
    CardViewExtended Selected_CardViewExtended;
    /**
     * Floating tool strip built in createToolButtons; it stays GONE until selectCard shows it.
     */
    CardView cardViewTools;
    Drawable enterShape = getResources().getDrawable(R.drawable.bg_mother_entershape);
    BackPanel mBackPanel;
    ModulePositioner mPositioner_FrontPanel;
    private ModuleSelectListener mChildSelectListener;
    /**
     * Keyed by UID; removeAll stops every Module held here, then empties it and resets Child_UID
     * to 0.
     */
    public SparseArray<Object> objects_in_Schematic_Page = new SparseArray<>();
    public int Child_UID = 0;
    public Boolean Has_Background = true;
    public Boolean RUN_MODE = false;
    public Boolean Scroll_Mode = false;
    /**
     * A single Draggability is handed to every card through setDraggability, so one change to its
     * Draggable flag reaches all cards at once.
     */
    Draggability draggabilityManager = new Draggability();
    /**
     * Maps the view passed to frontPanelAddView to the card that wraps it, which is the same
     * object when the view already was a card; frontPanelRemoveView looks cards up by that
     * original view.
     */
    HashMap<View, CardViewExtended> map = new HashMap<>();
    /**
     * Only cards whose tag is a Module get an entry; saveCardSize and updateChildIndices skip
     * cards without one.
     */
    HashMap<CardViewExtended, Module> map_modules = new HashMap<>();
    CardViewExtended.CardChangeListener listener_cards = new CardViewExtended.CardChangeListener() {
    };
    /**
     * Callbacks from the drag list that keep the selection and each module's stored index in step
     * with the list.
     */
    DragLinearLayout.ViewSwapListener mViewSwapListener = new DragLinearLayout.ViewSwapListener() {

        @Override
        public void onViewSelected(View view) {
            if ((view instanceof CardViewExtended))
                selectCard((CardViewExtended) view);
        }

        @Override
        public void onSwap(View draggedView, int position, View swapWithView,
                           int swapWithPosition) {
        }

        @Override
        public void onRefreshSelection() {
            // Runs selectCard again on the current card so the tool strip follows the card to its
            // new position.
            selectCard(Selected_CardViewExtended);
        }

        @Override
        public void onOrderChanged() {
            // After a drag reorder, each module's index_position is rewritten from the list order.
            updateChildIndices();
        }

        @Override
        public void onChildCountChanged(int childsCount) {
            // Adding or removing any card drops the selection and hides the tool strip.
            clearSelection();
        }

    };

    public ScrollFrontpanel(Context context) {
        super(context);
        this.context = context;
        // The positioner is built before initLayout, while the field initializers such as the maps
        // and enterShape have already run.
        mPositioner_FrontPanel = new ModulePositioner(this);
        initLayout(context);
    }

    @Override
    public void setPositionChildInScreen(float x, float y, View mView) {

    }

    @Override
    public ViewGroup.LayoutParams getLayoutParamBySection(ViewParent view, UILayoutParams param) {
        // A 6 dp margin converted to pixels; at density 2.0 this gives 12 px on each side. The
        // width is always MATCH_PARENT, and only the height comes from param.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, param.height);
        layoutParams.setMargins(px, px, px, px);
        return layoutParams;
    }

    @Override
    public void setBackPanel(BackPanel mBackPanel) {
        this.mBackPanel = mBackPanel;
    }

    @Override
    public void finishAddInLayout() {
        return;
    }

    @Override
    public BackPanel getBackPanel() {
        return mBackPanel;
    }

    @Override
    public ModulePositioner getFrontPanelPetitioner() {
        return mPositioner_FrontPanel;
    }

    @Override
    public void frontPanelAddView(View view, LayoutParamSerialize layoutParamSerialize, boolean runMode) {


        // A module's view goes into a card of its own; the list holds and drags the cards.
        CardViewExtended v = view instanceof CardViewExtended ? (CardViewExtended) view : new CardViewExtended(context);
        // A view that is already a card is used as is rather than nested inside a new card.
        if (v != view)
            v.addView(view);

        v.setDraggability(draggabilityManager);
        v.setCardChangeListener(listener_cards);

        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        // The card takes its height from the module view's own layout params, so the view must
        // already have layout params when it arrives here.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        layoutParams.setMargins(px, px, px, px);
        v.setLayoutParams(layoutParams);
        // The card copies the module view's tag, which is how toolsRemove and toolsShowSetting
        // find the Module from the selected card.
        v.setTag(view.getTag());

        if ((view.getTag() != null) && (view.getTag() instanceof Module)) {
            map_modules.put(v, (Module) view.getTag());
        }

        MasterLinearLayout.addDragView(v, v);

        map.put(view, v);

    }

    @Override
    public void frontPanelRemoveView(View view) {
        // The lookup uses the view originally added, not its card; a view that was never added is
        // ignored.
        CardViewExtended v = map.get(view);
        if (v != null) {
            MasterLinearLayout.removeDragView(v);
            map.remove(view);
            map_modules.remove(v);
        }
    }

    @Override
    public void changePageSize(int width, int height) {

    }

    @Override
    public ViewGroup.LayoutParams createParam(Module mTemplate) {
        UILayoutParams uiLayoutParam = mTemplate.getUILayoutParam();

        // Heights below -2, the value of WRAP_CONTENT, are not valid layout sizes, so the module
        // is reset to the defaults instead.
        if (uiLayoutParam.height < -2 || uiLayoutParam.height < -2) {
            return createParamDefault(mTemplate);
        }

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, uiLayoutParam.height);
        lp.index_position = uiLayoutParam.index_position;
        lp.mTemplate = mTemplate;

        return lp;
    }

    @Override
    public ViewGroup.LayoutParams createParamDefault(Module mTemplate) {
        // The defaults are written straight into the module's UILayoutParams: 200 px tall, full
        // width, and an index equal to the current child count. With three cards present, for
        // example, the index is 3, one past the last card. createParam then runs again and now
        // finds a valid height.
        mTemplate.getUILayoutParam().height = 200;
        mTemplate.getUILayoutParam().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mTemplate.getUILayoutParam().index_position = MasterLinearLayout.getChildCount();
        return createParam(mTemplate);
    }

    @Override
    public void moveLastChiledByScreenPosition(int x, int y) {

    }

    @Override
    public void removeAll() {
        MasterLinearLayout.removeAllViews();
        // reinitialize builds a new frame, list and tool strip, so any views held from before no
        // longer belong to the panel.
        reinitialize();
        Child_UID = 0;
        // Entries are visited in key order, and values that are not Modules are skipped.
        for (int a = 0; a < objects_in_Schematic_Page.size(); a++) {
            int UID = objects_in_Schematic_Page.keyAt(a);
            Object obj = objects_in_Schematic_Page.get(UID);
            if (obj instanceof Module) {
                ((Module) obj).triggerOnStop();
                ((Module) obj).clearOutputTriggers();
            }
        }
        objects_in_Schematic_Page.clear();
        map_modules.clear();
        map.clear();
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    @Override
    public void setOnDragListener(OnDragListener l) {
        super.setOnDragListener(l);
    }

    @Override
    public void setChildSelectListener(ModuleSelectListener mChildSelectListener) {
        this.mChildSelectListener = mChildSelectListener;
    }

    @Override
    public void toolsRemove() {
        // Acts only when a card is selected and its tag is a Module; that module is asked to
        // remove itself through injectRemove.
        if (Selected_CardViewExtended == null) {
            return;
        }
        Object tag = Selected_CardViewExtended.getTag();
        if (!(tag instanceof Module)) {
            return;
        }
        ((Module) tag).injectRemove();
    }

    @Override
    public void toolsShowSetting() {
        if (Selected_CardViewExtended == null) {
            return;
        }
        Object tag = Selected_CardViewExtended.getTag();
        if (!(tag instanceof Module)) {
            return;
        }
        // Opens the settings dialog for the module behind the selected card.
        ModuleSettingDialog.showSettingDialog(((Module) tag));
    }

    @Override
    public void toolsMoveToFront() {

    }

    @Override
    public void toolsMoveToBack() {

    }

    @Override
    public void setScrollMode(Boolean b) {
        Scroll_Mode = b;
        // Dragging is allowed only when neither scroll mode nor run mode is on; for example,
        // Scroll_Mode true with RUN_MODE false gives false. Because the Draggability object is
        // shared, this one assignment covers every card.
        draggabilityManager.Draggable = !(Scroll_Mode || RUN_MODE);
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            CardViewExtended v = map.get(o);
            if (v != null) {
                draggabilityManager.Draggable = !(Scroll_Mode || RUN_MODE);
            }
        }
    }

    @Override
    public Boolean getScrollMode() {
        return Scroll_Mode;
    }

    @Override
    public void setRunMode(Boolean b) {
        // Entering run mode clears the selection first, so the tool strip is hidden while modules
        // run.
        if (b) {
            clearSelection();
        }
        // The list's own drag switch is kept separately from the cards' shared Draggable flag.
        MasterLinearLayout.Enable_Dragable = !b;
        RUN_MODE = b;
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            CardViewExtended v = map.get(o);
            if (v != null) {
                draggabilityManager.Draggable = !(Scroll_Mode || RUN_MODE);
            }
        }
        if (RUN_MODE) {
            // Run mode forces an opaque white background. Otherwise the background mode is applied again.
            setBackgroundColor(0xFFFFFFFF);
        } else {
            setBackgroundMode(Has_Background);

        }

    }


    @Override
    public Boolean getRunMode() {
        return RUN_MODE;
    }

    @Override
    public int getSheetWidth() {
        return sheet_width;
    }

    @Override
    public int getSheetHeight() {
        return sheet_height;
    }

    @Override
    public void setBackgroundMode(Boolean b) {
        // The flag is stored so that leaving run mode and rebuilding in initLayout restore the
        // same background.
        Has_Background = b;
        if (Has_Background) {
            setBackgroundResource(R.drawable.lib_sheet_indicator_bg);
        } else {
            setBackground(null);
        }

    }

    @Override
    public void setHistoryInterface(ModuleChangeListener historyInterface) {
        this.historyInterface = historyInterface;
    }

    private void reinitialize() {
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Rebuild order matters: old children are removed, then the frame and the vertical drag
        // list are added, the swap listener is attached, and the tool strip is created last.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        draggabilityManager.Draggable = !(Scroll_Mode || RUN_MODE);
        this.removeAllViews();
        mFrameLayout = new FrameLayout(this.getContext());
        addView(mFrameLayout);
        MasterLinearLayout = new DragLinearLayout(context);
        MasterLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The list and the tool strip share mFrameLayout, and because the strip is added after the
        // list it is drawn above the cards.
        mFrameLayout.addView(MasterLinearLayout);
        MasterLinearLayout.setOnViewSwapListener(mViewSwapListener);
        this.setBackgroundMode(Has_Background);
        createToolButtons();
        this.setOnDragListener(new DragDropListener(null, enterShape));

    }

    private void notifyChildSelected(View view) {
        if (mChildSelectListener != null) {
            mChildSelectListener.onChildSelected(view);
        }
    }

    private void notifyDeselect() {
        if (mChildSelectListener != null) {
            mChildSelectListener.onDeselect();
        }
    }

    /**
     * Copies the card's layout height and width into its module's UILayoutParams and refreshes
     * every index. Nothing happens for a null card, a card with no module, or params that are not
     * LinearLayout params.
     */
    private void saveCardSize(final View cardview) {
        if (cardview == null) {
            return;
        }
        Module mModule = map_modules.get(cardview);
        if (mModule == null) {
            return;
        }
        if (cardview.getLayoutParams() != null && cardview.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParamd = ((LinearLayout.LayoutParams) cardview.getLayoutParams());
            updateChildIndices();
            // Stores the height just written to the params rather than a measured one, since the
            // requested layout has not yet run.
            mModule.getUILayoutParam().height = layoutParamd.height;
            mModule.getUILayoutParam().width = layoutParamd.width;
        }
    }

    /**
     * Walks the list in display order, so the child at position a gets index_position a; the top
     * card gets 0. Cards without a module or without params are left unchanged.
     */
    private void updateChildIndices() {
        for (int a = 0; a < MasterLinearLayout.getChildCount(); a++) {
            View view = MasterLinearLayout.getChildAt(a);
            Module mModule = map_modules.get(view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if ((params != null) && (mModule != null)) {
                mModule.getUILayoutParam().index_position = a;
            }
        }
    }

    /**
     * Records the selection and makes the strip visible right away, but posts the move so it runs
     * after layout and reads the card's current Y and measured height.
     */
    private void selectCard(final CardViewExtended _CardViewExtended) {
        Selected_CardViewExtended = _CardViewExtended;
        cardViewTools.setVisibility(View.VISIBLE);
        _CardViewExtended.post(new Runnable() {
            @Override
            public void run() {
                // Centres the strip on the card using integer division. For a card at y 400 with
                // height 200 and a strip 48 tall, translationY = 400 + 100 - 24 = 476.
                cardViewTools.animate().translationY(_CardViewExtended.getY() + _CardViewExtended.getMeasuredHeight() / 2 - cardViewTools.getMeasuredHeight() / 2).start();
            }
        });
        notifyChildSelected(_CardViewExtended);

    }

    /**
     * Hides the strip, forgets the selected card, and tells the listener that nothing is selected.
     */
    private void clearSelection() {
        cardViewTools.setVisibility(View.GONE);
        Selected_CardViewExtended = null;
        notifyDeselect();
    }

    private void createToolButtons() {
        // Buttons are 48 dp square, with padding at a quarter of that and the strip's corner
        // radius at a third. At density 3.0 this means 144 px buttons, 36 px padding and a radius
        // of 48.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        int buttonPadding = px / 4;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip is centred horizontally; its vertical place comes only from the translationY
        // set in selectCard.
        lp.gravity = Gravity.CENTER_HORIZONTAL;


        cardViewTools = new CardView(this.getContext());
        cardViewTools.setRadius(px / 3);
        cardViewTools.setCardBackgroundColor(0xFFFFC107);
        cardViewTools.setCardElevation(2);


        mFrameLayout.addView(cardViewTools, lp);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonRow = new LinearLayout(this.getContext());
        cardViewTools.addView(buttonRow, lp1);


        // All three buttons share these square px by px params.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(px, px);
        btn_down = new ImageButton(context);
        btn_down.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        buttonRow.addView(btn_down, lp2);
        btn_down.setImageResource(android.R.drawable.arrow_down_float);
        btn_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Selected_CardViewExtended == null) {
                    return;
                }
                ViewGroup.LayoutParams layoutParamd = Selected_CardViewExtended.getLayoutParams();
                // Grows the card by 100 px from its measured height, so 300 becomes 400.
                // saveCardSize then stores the new size, and selectCard moves the strip to match.
                layoutParamd.height = Selected_CardViewExtended.getMeasuredHeight() + 100;
                Selected_CardViewExtended.requestLayout();
                saveCardSize(Selected_CardViewExtended);
                selectCard(Selected_CardViewExtended);
            }
        });

        btn_up = new ImageButton(context);
        btn_up.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        btn_up.setImageResource(android.R.drawable.arrow_up_float);
        buttonRow.addView(btn_up, lp2);
        btn_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Selected_CardViewExtended == null) {
                    return;
                }
                // Shrinks the card by 100 px but never below 36 px: 300 becomes 200, while 120
                // would give 20 and is raised to 36.
                final int min_height = 36;
                int new_height = Selected_CardViewExtended.getMeasuredHeight() - 100;
                if (new_height < min_height) {
                    new_height = min_height;
                }
                ViewGroup.LayoutParams layoutParamd = Selected_CardViewExtended.getLayoutParams();
                layoutParamd.height = new_height;
                Selected_CardViewExtended.requestLayout();
                saveCardSize(Selected_CardViewExtended);
                selectCard(Selected_CardViewExtended);

            }
        });


        btn_move = new ImageButton(context);
        btn_move.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        btn_move.setImageResource(android.R.drawable.ic_menu_manage);
        buttonRow.addView(btn_move, lp2);
        btn_move.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        btn_move.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its icon, this button opens the settings dialog for the selected module.
                toolsShowSetting();
            }
        });


        btn_down.setBackground(ColorBackgroundFactory.createBackground(0xFFFFCA28));
        btn_up.setBackground(ColorBackgroundFactory.createBackground(0xFFFFCA28));
        btn_move.setBackground(ColorBackgroundFactory.createBackground(0xFFFFCA28));
        // Hidden until selectCard shows it.
        cardViewTools.setVisibility(View.GONE);
    }


    /**
     * LinearLayout params that also carry the module template and its list index; createParam
     * fills them in.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        com.nio.xcore.Module mTemplate;
        int index_position = 0;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        public LayoutParams(int w, int h) {
            super(w, h);
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Width and height are read from the XML attributes through PercentLayoutHelper
            // instead of the base LinearLayout handling.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

    }


}
