/*
 * A vertical LinearLayout that renders one titled section of AbstractMenuItem views, with a
 * description underneath. Colours and the item background come from XML style attributes at
 * construction and can be changed with chained setters. setMenus supplies the items, and
 * buildViews or refresh then creates the title, a container of item views separated by dividers,
 * and the description. The value-change listener is pushed to the items both by
 * setValueChangeListener and again on every build. dispatchShow, dispatchHide and buildViews all
 * iterate the list without a null check, so setMenus must come first.
 */
package com.generator;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.generator.core.MasterValueChangeListener;
import com.generator.menus.SpaceItem;

import java.util.ArrayList;
import java.util.Iterator;

import ui.uicore.R;

public class MenuMaster extends LinearLayout {
    String Title, Description;

    TextView Title_textview;
    TextView Description_textview;
    LinearLayout container;


    /**
     * These are defaults only. The constructor overwrites them, and when the description and title
     * colour attributes are absent those two take colour resources instead of these literals.
     */
    int TextColor = 0xFF444444;
    int TextDescriptionColor = 0xFF2196F3;
    int TitleColor = 0xFF444444;
    /**
     * This is a drawable resource id, not a colour, and it is handed to every item's buildView.
     */
    int ItemBackground = R.drawable.ui_buttonbg;
    MasterValueChangeListener mMenuMasterValueChange;
    private AttributeSet mAttrs;

    public MenuMaster(Context context) {
        this(context, null);
    }

    public MenuMaster(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and mAttrs must be stored before readStyleAttributes because
     * that method reads the field rather than a parameter.
     */
    public MenuMaster(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttrs = attrs;
        readStyleAttributes(defStyle);
    }

    private void readStyleAttributes(int defStyle) {
        // Values come from the XML attributes and the defStyle attribute. A missing attribute leaves the field's initial
        // value or takes the named colour resource. A missing title reads as null.
        final TypedArray a = getContext().obtainStyledAttributes(mAttrs, R.styleable.MenuMaster, defStyle, 0);
        // The finally block recycles the TypedArray even when a read throws, and the array is not
        // touched after that.
        try {
            Title = a.getString(R.styleable.MenuMaster_title);
            TextColor = a.getColor(R.styleable.MenuMaster_text_color, TextColor);
            TextDescriptionColor = a.getColor(R.styleable.MenuMaster_text_description_color, getResources().getColor(R.color.Description_Color));
            TitleColor = a.getColor(R.styleable.MenuMaster_title_color, getResources().getColor(R.color.Title_Color));
            ItemBackground = a.getResourceId(R.styleable.MenuMaster_item_background, ItemBackground);
        } finally {
            a.recycle();
        }

    }

    /**
     * The colour and background setters only store values. Views that are already built keep the
     * old look until buildViews or refresh runs again.
     */
    public MenuMaster setTextColor(int textColor) {
        TextColor = textColor;
        return this;
    }

    public MenuMaster setTextDescriptionColor(int textDescriptionColor) {
        TextDescriptionColor = textDescriptionColor;
        return this;
    }

    public MenuMaster setTitleColor(int titleColor) {
        TitleColor = titleColor;
        return this;
    }

    public MenuMaster setItemBackground(int itemBackground) {
        ItemBackground = itemBackground;
        return this;
    }

    /**
     * If no menus are set yet, the listener is only stored, and buildViews attaches it to each
     * item later.
     */
    public MenuMaster setValueChangeListener(MasterValueChangeListener valueChangeListener) {
        mMenuMasterValueChange = valueChangeListener;
        if (menus != null)
            for (AbstractMenuItem menu : menus) {
                menu.setMasterValueChange(mMenuMasterValueChange);
            }
        return this;
    }

    ArrayList<AbstractMenuItem> menus;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up at the
     * next build or dispatch.
     */
    public MenuMaster setMenus(ArrayList<AbstractMenuItem> menus) {
        this.menus = menus;
        return this;
    }

    public ArrayList<AbstractMenuItem> getMenu() {
        return menus;
    }

    /**
     * Before the first build the TextView is null, so the title is only stored and buildViews
     * applies it.
     */
    public MenuMaster setTitle(String title) {
        Title = title;
        if (Title_textview != null) {
            Title_textview.setText(Title);
        }
        return this;
    }

    public MenuMaster setDescription(String descr) {
        Description = descr;
        if (Description_textview != null)
            Description_textview.setText(Description);
        return this;
    }

    /**
     * Each item's commitValue is called in list order, and dispatchHide below calls
     * pullValueFromField the same way.
     */
    public void dispatchShow() {
        for (AbstractMenuItem menu : menus) {
            menu.commitValue();
        }
    }

    public void dispatchHide() {
        for (AbstractMenuItem menu : menus) {
            menu.pullValueFromField();
        }
    }

    public void refresh() {
        buildViews(getResources(), getContext().getPackageName());
    }

    /**
     * The layout transition animates size changes of the children, starting 350 ms after a change.
     */
    public void buildViews(Resources r, String packageName) {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);

        layoutTransition.setStartDelay(LayoutTransition.CHANGING, 350);

        setLayoutTransition(layoutTransition);

        setOrientation(LinearLayout.VERTICAL);
        // All children are removed first, so repeated calls rebuild the section instead of
        // stacking duplicate views.
        removeAllViews();


        int lineHeight = getResources().getDimensionPixelSize(R.dimen.line_height);
        int lineMargin = getResources().getDimensionPixelSize(R.dimen.left_margin);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_5dp);
        int top_margin = getResources().getDimensionPixelSize(R.dimen.top_margin_categury);
        this.setPadding(0, top_margin, 0, 0);

        // Both divider colours are semi-transparent: alpha 0x55 for the outer lines and 0x22 for
        // the inset lines between items.
        int lineColor1 = 0x55EFEFEF;
        int lineColor2 = 0x22EFEFEF;

        Title_textview = new TextView(getContext());
        Title_textview.setTypeface(Title_textview.getTypeface(), Typeface.BOLD);
        Title_textview.setTextColor(TitleColor);
        Title_textview.setPadding(padding, padding, padding, padding);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        Description_textview = new TextView(getContext());
        Description_textview.setTextColor(TextDescriptionColor);
        Description_textview.setPadding(padding, padding, padding, padding);

        addView(Title_textview);
        addView(container);
        addView(Description_textview);

        // A null title or description is shown as empty text. Both TextViews are still added, so
        // their padding still takes space.
        Title_textview.setText(Title == null ? "" : Title);
        Description_textview.setText(Description == null ? "" : Description);
        Iterator<AbstractMenuItem> iterator = menus.iterator();

        // A full-width line goes on top, inset lines go between items, and a full-width line
        // follows the last item. For items A, Space, B the order is: line, A, inset line, Space,
        // B, line. An empty list gives only the top line.
        addDivider(container, lineHeight, 0, lineColor1);

        while (iterator.hasNext()) {
            AbstractMenuItem mi = iterator.next();
            // The listener is reattached on every build, so items added after
            // setValueChangeListener also receive it.
            mi.setMasterValueChange(mMenuMasterValueChange);
            container.addView(mi.buildView(getContext(), r, packageName, TextColor, TextDescriptionColor, ItemBackground));
            if (iterator.hasNext()) {
                // no divider after a space item
                if (mi instanceof SpaceItem) {
                    continue;
                }
                addDivider(container, lineHeight, lineMargin, lineColor2);
            } else {
                addDivider(container, lineHeight, 0, lineColor1);
            }
        }


    }

    /**
     * m is applied as both the left and right margin, and lineHeight is the height in pixels.
     */
    static void addDivider(LinearLayout v, int lineHeight, int m, int lineColor) {
        View line = new View(v.getContext());
        line.setBackgroundColor(lineColor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
        lp.setMargins(m, 0, m, 0);
        line.setLayoutParams(lp);
        v.addView(line);
    }


}
